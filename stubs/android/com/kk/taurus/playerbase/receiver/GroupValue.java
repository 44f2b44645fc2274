// Stand-in for playerbase's GroupValue, for running here: values shared by the receivers of a group.
package com.kk.taurus.playerbase.receiver;

import java.util.HashMap;
import java.util.Map;

public class GroupValue {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public void putObject(String key, Object value) { values.put(key, value); }

    public boolean getBoolean(String key) { return getBoolean(key, false); }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) { return (T) values.get(key); }
}
