/*
 * Unchecked exception with the four standard constructors, delivered to callers through
 * UpgradeListener.onUpgradeError.
 */
package com.meituan.android.upgrade;

public class UpgradeException extends RuntimeException {

    public UpgradeException() {
        super();
    }

    public UpgradeException(String message) {
        super(message);
    }

    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UpgradeException(Throwable cause) {
        super(cause);
    }
}
