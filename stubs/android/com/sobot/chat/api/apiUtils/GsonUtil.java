// Stand-in for Sobot's GsonUtil, for running here: transfer actions as a JSON array.
package com.sobot.chat.api.apiUtils;

import com.sobot.chat.api.model.SobotTransferAction;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GsonUtil {
    public static JSONArray praseList2Json(List<SobotTransferAction> list) {
        JSONArray a = new JSONArray();
        for (SobotTransferAction t : list) a.put(new JSONObject(t.values));
        return a;
    }
}
