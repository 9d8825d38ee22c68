/*
 * Reports a scan start refused by the Android 7.0 rate limit, storing the millisecond value passed
 * in and embedding it in the message with ERROR_CODE_SCAN_FREQUENCY.
 */
package com.android.scancenter.scan.exception;

/**
 * Android 7.0 及以上蓝牙扫描有次数限制 30s 内需少于5次
 */

public class ScanFrequencyException extends ScanException {
    private static final String FREQUENCY_MESSAGE_FORMAT =
            "scan times on android 7.0 , in 30s must less than 5 times please wait for %s ms";
    private long waitMillis;

    public ScanFrequencyException(long waitMillis) {
        super(ERROR_CODE_SCAN_FREQUENCY, String.format(FREQUENCY_MESSAGE_FORMAT, waitMillis));
        this.waitMillis = waitMillis;
    }

    public long getWaitMillis() {
        return waitMillis;
    }
}
