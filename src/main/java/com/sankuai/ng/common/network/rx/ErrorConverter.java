/*
 * Classifies any Throwable as an ApiException of type NETWORK or BUSINESS and then tells every
 * registered listener about the result. The instanceof checks run in order: ApiException first,
 * then HttpException, then socket and host errors, then those same errors one level down as the
 * cause, and everything else counts as business.
 */
package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.common.network.exception.ErrorCode2;
import com.sankuai.ng.retrofit2.exception.HttpException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @file ErrorConverter.java
 */
public final class ErrorConverter {

    /**
     * Registration goes through this synchronized list. convert iterates over a copy, so adding a
     * listener while another thread is converting causes no ConcurrentModificationException.
     */
    private static final List<ErrorListener> listeners = Collections.synchronizedList(
            new ArrayList<ErrorListener>());

    private ErrorConverter() {
    }

    public interface ErrorListener {

        void onError(ApiException e);
    }

    public static ApiException convert(Throwable rawException) {
        if (rawException == null) {
            // A null input gets a fresh ApiException and returns early, so listeners are not
            // notified in this case.
            return new ApiException();
        }

        ApiException ex;
        if (rawException instanceof ApiException) {
            // An existing ApiException is returned as the same object, with its error type left as
            // it was.
            ex = (ApiException) rawException;
        } else if (rawException instanceof HttpException) {
            HttpException httpE = (HttpException) rawException;
            // For example, an HTTP 503 becomes a NETWORK error with error code 503.
            ex = ApiException.create().setErrorType(ErrorCode2.NETWORK).setErrorCode(httpE.code());
        } else if (rawException instanceof SocketTimeoutException
                || rawException instanceof SocketException
                || rawException instanceof UnknownHostException) {
            ex = ApiException.fromThrowable(rawException).setErrorType(ErrorCode2.NETWORK);
        } else if (rawException.getCause() != null && (
                rawException.getCause() instanceof SocketTimeoutException
                        || rawException.getCause() instanceof SocketException
                        || rawException.getCause() instanceof UnknownHostException)) {
            // Only the direct cause is inspected. A socket error wrapped two levels deep falls
            // through to BUSINESS.
            ex = ApiException.fromThrowable(rawException).setErrorType(ErrorCode2.NETWORK);
        } else {
            ex = ApiException.fromThrowable(rawException).setErrorType(ErrorCode2.BUSINESS);
        }
        // Listeners run synchronously on the converting thread. If one throws, the exception
        // leaves convert and the remaining listeners are skipped.
        for (ErrorListener listener : new ArrayList<ErrorListener>(listeners)) {
            listener.onError(ex);
        }
        return ex;
    }

    public static void addErrorListener(ErrorListener errorListener) {
        listeners.add(errorListener);
    }
}
