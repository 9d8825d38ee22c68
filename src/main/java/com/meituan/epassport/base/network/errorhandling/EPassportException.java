package com.meituan.epassport.base.network.errorhandling;

import android.text.TextUtils;

/**
 * Base of the account SDK's errors: a message meant for the user.
 */
public class EPassportException extends RuntimeException {

    public EPassportException(String message) {
        super(message);
    }

    public String getDisplayMessage() {
        return getMessage();
    }

    public String getErrorMessage() {
        return TextUtils.isEmpty(getMessage()) ? "" : getMessage();
    }
}
