// Stand-in for Sobot's SobotTransferAction (a transfer-to-agent rule), for running here.
package com.sobot.chat.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class SobotTransferAction {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public static class Builder {
        final SobotTransferAction a = new SobotTransferAction();

        public Builder designatedSkillId(String id) { a.values.put("skillId", id); return this; }
        public Builder conditionIntelligentudgement() { a.values.put("condition", "intelligent"); return this; }
        public Builder overflow() { a.values.put("overflow", true); return this; }
        public Builder no_overflow() { a.values.put("overflow", false); return this; }
        public SobotTransferAction Build() { return a; }
    }

    public static class ServiceBuilder {
        final SobotTransferAction a = new SobotTransferAction();

        public ServiceBuilder designatedServiceId(String id) { a.values.put("serviceId", id); return this; }
        public ServiceBuilder conditionIntelligentudgement() { a.values.put("condition", "intelligent"); return this; }
        public ServiceBuilder overflow() { a.values.put("overflow", true); return this; }
        public SobotTransferAction ServiceBuilder() { return a; }
    }
}
