package com.meituan.epassport.base.utils;

/**
 * Logs the SDK's errors and the start and outcome of its logins (tag 1: account, 2: mobile).
 */
public class ErrorReporter {

    private static final String TAG = "EPassport";

    public static void log(String tag, String message) {
        LogUtils2.info(tag, message);
    }

    public static void log(String tag, Throwable throwable) {
        LogUtils2.error(tag, String.valueOf(throwable));
    }

    public static void report(String tag, Throwable throwable) {
        LogUtils2.error(tag, String.valueOf(throwable));
    }

    public static void logStart(int type) {
        LogUtils2.info(TAG, "login start: " + type);
    }

    public static void logSuccess(int type) {
        LogUtils2.info(TAG, "login success: " + type);
    }

    public static void logFailure(int type, Throwable throwable) {
        LogUtils2.error(TAG, "login failure: " + type + " " + throwable);
    }

    public static void logSmsSent() {
        LogUtils2.info(TAG, "sms sent");
    }

    public static void logSmsFailure(Throwable throwable) {
        LogUtils2.error(TAG, "sms failure: " + throwable);
    }
}
