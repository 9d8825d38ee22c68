/*
 * Singleton DiagnoseTool in which every method shown does nothing: recording, tracking, logging
 * and configuration calls are ignored, and queries return fixed values (false, null or an empty
 * string). getInstance is synchronized on the class, so concurrent first calls create one
 * instance.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

public class DefaultDiagnoseTool extends DiagnoseTool {
    private static DefaultDiagnoseTool instance;

    public static synchronized DefaultDiagnoseTool getInstance() {
        if (instance == null) {
            instance = new DefaultDiagnoseTool();
        }
        return instance;
    }

    /**
     * Does nothing; the singleton is not cleared, so getInstance keeps returning the same object.
     */
    public static void release() {

    }

    /**
     * Always returns false, whatever is passed to the base class's setEnabled.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Returns null for every event and value, so callers must handle a null item.
     */
    protected DiagnoseLog.LogItem createLogItem(String event, double value) {
        return null;
    }

    /**
     * 获取当前页面信息(Activity,view).
     */
    public String getPageKey(Context context) {
        // Returns null rather than an empty string, unlike the other string queries here.
        return null;
    }

    public String parseJsonField(JSONObject json, String key) {
        return "";
    }

    public String extractJsonValue(final JSONObject jsonObject, final String key) {
        return "";
    }

    public void setLevel(int level) {

    }

    public void setDelay(long delay) {

    }

    /**
     * Widens the base class's protected recordActivity to public; the body is still empty.
     */
    @Override
    public void recordActivity(Activity activity, String name) {

    }

    @Deprecated
    public void markView(View view, int color) {

    }

    public void setBoolFlag(String key, boolean value) {

    }

    public void trackObject(Object obj, String info) {

    }

    public void trackObjectIds(Object obj, ArrayList<Integer> windowIds) {

    }

    public void recordMetric(String metric, double value, double extra) {

    }

    public void recordMetricWithTag(String metric, double value, double extra, String tag) {

    }

    public void recordMetricFlag(String metric, double value, boolean flag) {

    }

    public void recordMetricFlagLevel(String metric, double value, boolean flag, int flagLevel) {

    }

    public void recordRange(String metric, String stampId, double startStamp, double endStamp) {

    }

    public void recordRangeWithTag(String metric, String stampId, double startStamp, double endStamp, String tag) {

    }

    public void recordRangeFlag(String metric, String stampId, double startStamp, double endStamp, boolean flag) {

    }

    public void setFlag(String key, boolean value) {

    }

    /**
     * Returns an empty string for any activity, including null.
     */
    public String getActivityName(Activity activity) {
        return "";
    }

    public void setTimeout(long timeout) {

    }

    public void recordValue(String key, double value) {
    }

    public void logMessage(String message) {
    }

    public void logWarning(String message) {

    }
}
