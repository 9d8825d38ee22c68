/*
 * Stand-in for the crash reporter SDK's CrashInfoCallback (com.meituan.crashreporter, no files
 * here): the app's extra fields for a crash report.
 */
package com.meituan.crashreporter;

import java.util.Map;

public interface CrashInfoCallback {
    Map<String, Object> getCrashInfo(String tag, boolean flag);
}
