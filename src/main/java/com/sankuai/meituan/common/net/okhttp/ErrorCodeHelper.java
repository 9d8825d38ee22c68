package com.sankuai.meituan.common.net.okhttp;

import com.sankuai.meituan.common.net.NetResponseHelper;
import com.squareup.okhttp.Response;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

/**
 * Monitor codes of a failed call: negative for errors, the HTTP status otherwise.
 */
public class ErrorCodeHelper {

    public static int fromException(Exception e) {
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return NetResponseHelper.getTimeoutErrorCode();
        }
        return NetResponseHelper.getNetworkErrorCode();
    }

    /**
     * A response without a body counts as a network error.
     */
    public static int fromResponse(Response response) {
        if (response == null || response.body() == null) {
            return NetResponseHelper.getNetworkErrorCode();
        }
        return response.code();
    }
}
