/*
 * Checked exception carrying an update type and numeric error code.
 */
package com.meituan.android.mrn.dioupdate;

public class UpdateException extends Exception {
    private UpdateType type;
    private int errorCode;

    public UpdateException(UpdateType type, int errorCode) {
        // Message reads e.g. "errorCode = 3, type = DIFF".
        super(String.format("errorCode = %s, type = %s", errorCode, type));
        this.type = type;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public UpdateType getType() {
        return type;
    }
}
