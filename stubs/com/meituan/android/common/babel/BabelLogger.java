/*
 * Stand-in for the Babel log SDK's BabelLogger (com.meituan.android.common.babel, no files here):
 * takes the app's config at init and writes each log, with the config's identity, as one JSON line
 * to logcat under the tag "Babel"; local logs go to logcat under their own tag.
 */
package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BabelLogger {
    private static final String TAG = "Babel";
    private static volatile Context context;
    private static volatile BabelConfig config;

    public static void init(Context context) {
        init(context, config != null ? config : new BabelConfig());
    }

    public static void init(Context context, BabelConfig babelConfig) {
        BabelLogger.context = context.getApplicationContext();
        config = babelConfig;
    }

    /**
     * Init of a module that logs with its own app key, on the app's config.
     */
    public static void init(Context context, String module, String appKey) {
        init(context);
    }

    public static BabelConfig getConfig() {
        return config;
    }

    public static void log(Log log) {
        BabelConfig babelConfig = config;
        JSONObject json = new JSONObject();
        try {
            json.put("tag", log.getTag());
            json.put("details", log.getDetails());
            json.put("ts", log.getTs());
            json.put("generalChannel", log.isGeneralChannelStatus());
            json.put("token", log.getToken() != null ? log.getToken()
                    : babelConfig != null ? babelConfig.getToken() : "");
            if (babelConfig != null) {
                json.put("appVersion", babelConfig.getAppVersion());
                json.put("apkHash", babelConfig.getApkHash());
                json.put("channel", babelConfig.getChannel());
                json.put("uuid", babelConfig.getUuid());
            }
            Map<String, Object> optional = log.getOptional();
            if (optional != null) {
                json.put("optional", new JSONObject(optional));
            }
        } catch (JSONException e) {
            android.util.Log.w(TAG, e);
        }
        android.util.Log.i(TAG, json.toString());
    }
}
