package com.sankuai.android.share.util;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Share switches read from Horn key "share_switch_config": the belongs whose links go through the
 * redirect service, and whether the lch parameter is appended.
 */
public class ShareSwitchConfig {

    private static JSONObject config() {
        String config = HornConfig.getConfig("share_switch_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                return new JSONObject(config);
            } catch (JSONException e) {
                // falls through to no config
            }
        }
        return null;
    }

    public static ArrayList<String> getRedirectBelongList() {
        ArrayList<String> list = new ArrayList<>();
        JSONObject config = config();
        JSONArray belongs = config != null ? config.optJSONArray("redirect_belong_list") : null;
        if (belongs != null) {
            for (int i = 0; i < belongs.length(); i++) {
                list.add(belongs.optString(i));
            }
        }
        return list;
    }

    public static boolean shouldAppendLch() {
        JSONObject config = config();
        return config != null && config.optBoolean("append_lch", false);
    }
}
