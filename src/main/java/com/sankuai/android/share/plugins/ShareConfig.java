/*
 * Reads share settings from Horn remote config through one shared instance. The two raw config
 * strings are fetched once and then kept in static fields for the life of the process. The
 * lyingkit switch is fetched and parsed again on every call.
 */
package com.sankuai.android.share.plugins;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareConfig {

    private static final ShareConfig INSTANCE = new ShareConfig();
    private static String userDefinedConfig;
    private static String backflowControlConfig;

    private ShareConfig() {
    }

    public static ShareConfig getInstance() {
        return INSTANCE;
    }

    public String getUserDefined() {
        // A null result is not stored, so the next call fetches again. Once the value is non-null
        // it is never refreshed.
        if (userDefinedConfig == null) {
            userDefinedConfig = HornConfig.getConfig("share_user_defined");
        }
        return userDefinedConfig;
    }


    public String getBackflowControl() {
        if (backflowControlConfig == null) {
            backflowControlConfig = HornConfig.getConfig("share_backflow_control");
        }
        return backflowControlConfig;
    }

    /**
     * 是否开启lyingkit展示。
     * */
    public boolean isLyingkitEnabled(){
        String config = HornConfig.getConfig("share_enable_lyingkit");
        // Returns the boolean under the same key inside the JSON. An empty config, a missing key,
        // a non-boolean value or unparsable JSON all fall through to true.
        if(!TextUtils.isEmpty(config)){
            try {
                JSONObject jsonObject = new JSONObject(config);
                if(jsonObject.has("share_enable_lyingkit")) {
                    return jsonObject.getBoolean("share_enable_lyingkit");
                }
            } catch (JSONException e) {

            }
        }
        return true;
    }
}
