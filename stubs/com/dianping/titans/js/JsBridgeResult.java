// Stand-in for the KNB/Titans bridge result (com.dianping.titans.js): the JSON answer of a bridge
// call. Public fields and added properties are written into the answer, errorCode 0 means success.
package com.dianping.titans.js;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsBridgeResult {
    public int errorCode;
    public String errorMsg;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
                        continue;
                    }
                    Object value = field.get(this);
                    if (value != null && !json.has(field.getName())) {
                        json.put(field.getName(), value.getClass().isArray() ? new org.json.JSONArray(arrayToList(value)) : value);
                    }
                }
            }
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (IllegalAccessException | JSONException ignore) {
        }
        return json;
    }

    private static java.util.List<Object> arrayToList(Object array) {
        java.util.List<Object> list = new java.util.ArrayList<>();
        int n = java.lang.reflect.Array.getLength(array);
        for (int i = 0; i < n; i++) {
            list.add(java.lang.reflect.Array.get(array, i));
        }
        return list;
    }
}
