package com.dianping.networklog;

import android.content.Context;

/**
 * The log kit's settings: the debug and test-environment flags, the upload address, and
 * uploadLogs, the same upload as LogUploader.upload.
 */
public class LogConfig {
    public static volatile boolean isDebug;
    public static volatile boolean isTestEnv;
    /** Whether the writer may use the native protocol (CLoganProtocol) when it is available. */
    public static volatile boolean useCLogan = true;
    /**
     * Where LogUploader posts a day's file. A path is resolved by LoganHttpClient against the
     * log host (the test host when isTestEnv); tests give the local server's full address.
     */
    public static volatile String uploadUrl = "/logan/upload";

    public static void uploadLogs(String[] dates, String unionId, String biz) {
        LogUploader.upload(dates, unionId, biz);
    }

    /** The application context given to LoganConfig.init; null before. */
    static Context getContext() {
        return LoganConfig.context;
    }
}
