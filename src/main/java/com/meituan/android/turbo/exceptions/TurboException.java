/*
 * Checked exception thrown by TurboJson's read, write and lookup methods, which wrap any
 * underlying failure as its cause.
 */
package com.meituan.android.turbo.exceptions;

public class TurboException extends Exception {

    public TurboException() {
        super();
    }

    public TurboException(String message) {
        super(message);
    }

    public TurboException(String message, Throwable cause) {
        super(message, cause);
    }

    public TurboException(Throwable cause) {
        super(cause);
    }
}
