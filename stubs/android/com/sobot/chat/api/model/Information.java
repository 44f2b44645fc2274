// Stand-in for Sobot's Information (the customer's data for a chat), for running here: the values
// are kept for the log.
package com.sobot.chat.api.model;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class Information {
    /**
     * The SDK's Information has a getter for each setting, but here the values can only be read
     * through toString; setting a key again overwrites it and keeps its first place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setIsVip(String v) { values.put("isVip", v); }
    public void setTransferAction(String v) { values.put("transferAction", v); }
    public void setApp_key(String v) { values.put("app_key", v); }
    public void setPartnerid(String v) { values.put("partnerid", v); }
    public void setUser_nick(String v) { values.put("user_nick", v); }
    public void setUseVoice(boolean v) { values.put("useVoice", v); }
    public void setArtificialIntelligence(boolean v) { values.put("artificialIntelligence", v); }
    public void setArtificialIntelligenceNum(int v) { values.put("artificialIntelligenceNum", v); }
    public void setUseRobotVoice(boolean v) { values.put("useRobotVoice", v); }
    public void setService_mode(int v) { values.put("service_mode", v); }
    public void setTransferKeyWord(HashSet<String> v) { values.put("transferKeyWord", v); }
    public void setShowCloseBtn(boolean v) { values.put("showCloseBtn", v); }
    public void setShowCloseSatisfaction(boolean v) { values.put("showCloseSatisfaction", v); }
    public void setShowLeftBackPop(boolean v) { values.put("showLeftBackPop", v); }
    public void setShowSatisfaction(boolean v) { values.put("showSatisfaction", v); }
    public void setTranReceptionistFlag(int v) { values.put("tranReceptionistFlag", v); }

    @Override
    public String toString() { return "Information" + values; }
}
