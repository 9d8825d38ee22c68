/*
 * Stand-in for the network-log SDK's settings (Logan, the maker's log kit, not served): the debug and
 * test-environment flags, the upload address, and uploadLogs, the same upload as LogUploader.upload.
 */
package com.dianping.networklog;

public class LogConfig {
    public static volatile boolean isDebug;
    public static volatile boolean isTestEnv;
    /** Where LogUploader posts a day's file; tests point it at the local stand-in server. */
    public static volatile String uploadUrl = "https://logs.example/logan/upload";

    public static void uploadLogs(String[] dates, String unionId, String biz) {
        LogUploader.upload(dates, unionId, biz);
    }
}
