package com.meituan.epassport.base.error;

import com.meituan.epassport.base.R;
import com.meituan.epassport.base.network.errorhandling.EPassportException;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.io.IOException;

/**
 * Turns a failure into the message the screens show: the server's message for an API error, a
 * network message for an I/O failure, the generic load error otherwise.
 */
public class ErrorHandler {

    private static final ErrorHandler INSTANCE = new ErrorHandler();

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public DialogShowException parse(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        if (throwable instanceof DialogShowException) {
            return (DialogShowException) throwable;
        }
        if (throwable instanceof EPassportException) {
            return new DialogShowException(((EPassportException) throwable).getErrorMessage());
        }
        if (throwable instanceof IOException) {
            return new DialogShowException(ResourceUtils.getString(R.string.epassport_network_unavailable_please_check));
        }
        return new DialogShowException(ResourceUtils.getString(R.string.epassport_error_data_load));
    }

    public DialogShowException handle(Throwable throwable) {
        return parse(throwable);
    }

    public DialogShowException handleError(Throwable throwable) {
        return parse(throwable);
    }
}
