/*
 * Base diagnostics API in which the static setup calls and the instance lifecycle, recording and
 * flushing methods all have empty bodies. init declares Exception, but its body never throws.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

import android.app.Activity;
import android.content.Context;

@SuppressWarnings("ALL")
public class DiagnoseTool {
    public static void init(Context ctx, String tag) throws Exception {
    }

    public static void setTag(String tag) {
    }

    public static void setEnabled(boolean enable) {
    }

    /**
     * Returns the constant 0.0 without reading the public sampleRate field, so assigning that
     * field does not change the result.
     */
    public static double getSampleRate() {
        return 0.0;
    }

    public static double sampleRate = 0.0; //预留接口

    public void start() {

    }

    public void attachActivity(Activity activity) {

    }

    protected void recordActivity(Activity activity, String time) {

    }

    public void record(DiagnoseLog.LogItem item) {

    }

    protected String buildKey(String key) {
        return "";
    }

    public void stop() {

    }

    public void markEvent(String event) {

    }

    public void flush() {

    }

    protected void reset() {

    }

    public void pause() {

    }

    public void resume() {

    }
}
