/*
 * Defines an unchecked exception whose four constructors pass the message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.meituan.android.common.kitefly;

public class KiteflyException extends RuntimeException {

    public KiteflyException() {
        super();
    }

    public KiteflyException(String detailMessage) {
        super(detailMessage);
    }

    public KiteflyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public KiteflyException(Throwable throwable) {
        super(throwable);
    }
}
