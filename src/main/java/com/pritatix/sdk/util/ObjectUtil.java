/*
 * Turns objects into JSON with Gson, or into query text of name=value pairs joined by &.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class ObjectUtil {
    /**
     * Makes a new Gson on each call; obj2Json and getObjectToJsonString give the same text.
     */
    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }

    public static String obj2Json(Object o) {
        return toJson(o);
    }

    public static String getObjectToJsonString(Object o) {
        return toJson(o);
    }

    /** Public non-null fields as k=v&... (values as they are). */
    public static String obj2HttpParams(Object o) {
        StringBuilder sb = new StringBuilder();
        // getFields lists only public fields, inherited ones included, so private fields never
        // appear.
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                Object v = f.get(o);
                // The & goes before every pair except the first, so fields a=1, b=null, c=x give
                // a=1&c=x; values are not URL-encoded.
                if (v != null) sb.append(sb.length() > 0 ? "&" : "").append(f.getName()).append('=').append(v);
            } catch (IllegalAccessException ignored) {
            }
        }
        return sb.toString();
    }

    public static String map2HttpParams(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        // Unlike obj2HttpParams, null values are kept as name=null, and pairs follow the map's
        // iteration order.
        for (Map.Entry<String, ?> e : map.entrySet())
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        return sb.toString();
    }
}
