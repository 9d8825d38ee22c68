/*
 * Signals that batch scanning cannot run, with code ERROR_CODE_BATCH_NOT_SUPPORTED and the message
 * prefixed by "Type error ".
 */
package com.android.scancenter.scan.exception;

import android.support.annotation.NonNull;

/**
 * Type error for operation
 */

public class BatchNotSupportedException extends ScanException {
    public BatchNotSupportedException(@NonNull String message) {
        super(ERROR_CODE_BATCH_NOT_SUPPORTED, "Type error " + message);
    }
}
