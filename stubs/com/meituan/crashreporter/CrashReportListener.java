/*
 * Stand-in for the crash reporter SDK's CrashReportListener (com.meituan.crashreporter, no files
 * here): told how the report of a crash went.
 */
package com.meituan.crashreporter;

import org.json.JSONObject;

public interface CrashReportListener {
    void onSuccess(JSONObject report);

    void onError();
}
