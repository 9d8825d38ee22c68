/*
 * Reports push lifecycle events (received, noticed, got, acknowledged, handled) to the monitoring
 * analysis reporter. Each public method first returns if PushManager's config has no environment,
 * because buildStatistics reads it unconditionally. It then builds the statistics map, adds the
 * action fields and sends the map with a fresh random UUID as the event id. The reporter, app code
 * and project code are all chosen by the same isTechPortal flag. Any Exception is caught and
 * passed to Log2.monitor, so reporting never throws to the caller.
 */
package com.sankuai.ng.common.push.utils;

import com.sankuai.ng.business.monitor.analysis.AnalysisManager;
import com.sankuai.ng.business.monitor.analysis.AnalysisReporter;
import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.push.PushManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushUtils {
    private static final String TAG = "xpush::XPushStatisticsUtils";

    private PushUtils() {
    }

    /**
     * Event type EVENT_PUSH, action APP_RECV. dataType becomes business_type inside the nested
     * data JSON unless it is -1.
     */
    public static void reportReceivedPush(String seqId, String msg, int dataType) {
        try {
            if (PushManager.getInstance().getConfig().getEnvironment() == null) {
                return;
            }
            HashMap<String, Object> value = buildStatistics(seqId, dataType);
            value.put("type", "EVENT_PUSH");
            value.put("action", "APP_RECV");
            value.put("message", msg);
            getReporter().reportEvent(UUID.randomUUID().toString(), getAppCode(), getProjectCode(), value);
        } catch (Exception e) {
            Log2.monitor(e.getMessage());
        }
    }

    /**
     * Same shape as reportReceivedPush except that the type is NOTICE_PUSH.
     */
    public static void reportNoticePush(String seqId, String msg, int dataType) {
        try {
            if (PushManager.getInstance().getConfig().getEnvironment() == null) {
                return;
            }
            HashMap<String, Object> value = buildStatistics(seqId, dataType);
            value.put("type", "NOTICE_PUSH");
            value.put("action", "APP_RECV");
            value.put("message", msg);
            getReporter().reportEvent(UUID.randomUUID().toString(), getAppCode(), getProjectCode(), value);
        } catch (Exception e) {
            Log2.monitor(e.getMessage());
        }
    }

    /**
     * Same shape as reportReceivedPush except that the action is APP_GET.
     */
    public static void reportGetPush(String seqId, String msg, int dataType) {
        try {
            if (PushManager.getInstance().getConfig().getEnvironment() == null) {
                return;
            }
            HashMap<String, Object> value = buildStatistics(seqId, dataType);
            value.put("type", "EVENT_PUSH");
            value.put("action", "APP_GET");
            value.put("message", msg);
            getReporter().reportEvent(UUID.randomUUID().toString(), getAppCode(), getProjectCode(), value);
        } catch (Exception e) {
            Log2.monitor(e.getMessage());
        }
    }

    public static void reportAck(String seqId) {
        try {
            if (PushManager.getInstance().getConfig().getEnvironment() == null) {
                return;
            }
            // Passing -1 keeps business_type out of the nested JSON. No type or message is set.
            // Instead, custom holds the JSON of this map itself, taken after action is added, so
            // it carries the action and the nested data string.
            HashMap<String, Object> param = buildStatistics(seqId, -1);
            param.put("action", "APP_ACK");
            param.put("custom", toJsonString(param));
            getReporter().reportEvent(UUID.randomUUID().toString(), getAppCode(), getProjectCode(), param);
        } catch (Exception e) {
            Log2.monitor(TAG, e.getMessage());
        }
    }

    /**
     * Identical to reportAck but with action APP_HANDLE.
     */
    public static void reportHandle(String seqId) {
        try {
            if (PushManager.getInstance().getConfig().getEnvironment() == null) {
                return;
            }
            HashMap<String, Object> param = buildStatistics(seqId, -1);
            param.put("action", "APP_HANDLE");
            param.put("custom", toJsonString(param));
            getReporter().reportEvent(UUID.randomUUID().toString(), getAppCode(), getProjectCode(), param);
        } catch (Exception e) {
            Log2.monitor(TAG, e.getMessage());
        }
    }

    /**
     * Copies the map into a JSONObject one entry at a time and returns its text. On JSONException
     * the stack trace is printed and an empty string is returned.
     */
    private static String toJsonString(HashMap<String, Object> param) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static AnalysisReporter getReporter() {
        // Tech portal builds use the reporter registered as techportal; all others use the default
        // reporter.
        return PushManager.getInstance().getConfig().isTechPortal()
                ? AnalysisManager.getInstance().getReporter("techportal")
                : AnalysisManager.getInstance().getDefaultReporter();
    }

    private static String getAppCode() {
        return PushManager.getInstance().getConfig().isTechPortal() ? "techportal_uz5b0l3n" : "b_hrdh58xx";
    }

    private static String getProjectCode() {
        return PushManager.getInstance().getConfig().isTechPortal() ? "c_techportal_voergj6j" : "c_9rli6h97";
    }

    /**
     * Builds two maps. The returned outer map holds unique_key, poi_id, acct_id and ntp_time, plus
     * online=false for the tech portal. The inner map holds device and push-tunnel details and is
     * stored in the outer map as a JSON string under data. Example: seqId 42 and device uuid abc
     * give unique_key 42abc in the outer map and unique_id 42 in the inner map.
     */
    private static HashMap<String, Object> buildStatistics(String seqId, int dataType) {
        HashMap<String, Object> param = new HashMap<>();
        HashMap<String, Object> data = new HashMap<>();
        if (PushManager.getInstance().getConfig().isTechPortal()) {
            data.put("online", false);
        }
        data.put("unique_key", seqId + PushManager.getInstance().getConfig().getEnvironment().getDeviceUuid());
        data.put("poi_id", PushManager.getInstance().getConfig().getEnvironment().getPoiId());
        data.put("acct_id", PushManager.getInstance().getConfig().getEnvironment().getAcctId());
        data.put("ntp_time", PushManager.getInstance().getConfig().getEnvironment().getNtpTime());
        param.put("unique_id", seqId);
        param.put("code", 0);
        param.put("device_uuid", PushManager.getInstance().getConfig().getEnvironment().getDeviceUuid());
        param.put("app_code", PushManager.getInstance().getConfig().getAppInfo().getAppCode());

        // Token and platform come from PushManager's tunnel, not from its config.
        param.put("token", PushManager.getInstance().getTunnel().getToken());
        param.put("push_platform", PushManager.getInstance().getTunnel().getPushPlatform());
        if (dataType != -1) {
            param.put("business_type", dataType);
        }
        data.put("data", toJsonString(param));
        return data;
    }
}
