/*
 * Common base for scan failures: an unchecked IllegalStateException that carries a numeric error
 * code alongside the message. Each subclass passes one of these constants, so callers can branch
 * on getErrorCode rather than on the exception type.
 */
package com.android.scancenter.scan.exception;

import android.support.annotation.NonNull;

public abstract class ScanException extends IllegalStateException {
    public static final int ERROR_CODE_SCAN_FREQUENCY = 1001;
    public static final int ERROR_CODE_BLUETOOTH_DISABLED = 1010;
    public static final int ERROR_CODE_LOCATION_DISABLED = 1020;
    public static final int ERROR_CODE_LOCATION_PERMISSION = 1030;
    public static final int ERROR_CODE_PERMISSION = 1040;
    public static final int ERROR_CODE_BATCH_NOT_SUPPORTED = 1050;
    public static final int ERROR_CODE_UNKNOWN = 1060;
    private int errorCode;

    public ScanException(int errorCode,@NonNull String message) {
        super(message);
        this.errorCode = errorCode;
    }


    public int getErrorCode() {
        return errorCode;
    }
}
