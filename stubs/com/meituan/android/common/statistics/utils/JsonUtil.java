/*
 * Stand-in for the statistics SDK's JsonUtil (com.meituan.android.common.statistics, no files
 * here).
 */
package com.meituan.android.common.statistics.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

    public static JSONObject mapToJSONObject(Map<String, Object> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
