/*
 * Stand-in for the badge SDK's BadgeManager (com.meituan.android.common.badge, no files here):
 * at init it reads the app's provider and reports the device and account facts, with the app's
 * own categories, as one JSON line in logcat under the tag "Badge".
 */
package com.meituan.android.common.badge;

import android.app.Application;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class BadgeManager {
    private static final String TAG = "Badge";

    /**
     * @param options the SDK's extra options; none are used here
     */
    public static void init(Application application, BadgeInfoProvider provider, Object options) {
        try {
            JSONObject report = new JSONObject();
            report.put("userId", provider.getUserId());
            report.put("appName", provider.getAppName());
            report.put("uuid", provider.getUuid());
            report.put("deviceId", provider.getDeviceId());
            report.put("cityId", provider.getCityId());
            report.put("phone", provider.getPhone());
            report.put("userName", provider.getUserName());
            report.put("channel", provider.getChannel());
            report.put("deviceToken", provider.getDeviceToken());
            report.put("apkHash", provider.getApkHash());
            report.put("businessType", provider.getBusinessType());
            report.put("businessToken", provider.getBusinessToken());
            List<CustomizedProvider> customized = provider.getCustomizedProviders();
            if (customized != null) {
                JSONObject categories = new JSONObject();
                for (CustomizedProvider custom : customized) {
                    JSONObject category = new JSONObject();
                    Map<String, String> urgent = custom.urgentInfo();
                    Map<String, String> normal = custom.normalInfo();
                    category.put("urgentInfo", urgent == null ? new JSONObject() : new JSONObject(urgent));
                    category.put("normalInfo", normal == null ? new JSONObject() : new JSONObject(normal));
                    categories.put(custom.category(), category);
                }
                report.put("customized", categories);
            }
            Log.i(TAG, report.toString());
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }
}
