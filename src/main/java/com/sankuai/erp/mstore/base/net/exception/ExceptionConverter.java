/*
 * Turns any Throwable into an ApiException. HTTP errors and socket, timeout or unknown-host
 * failures, whether thrown directly or as the immediate cause, become NETWORK; everything else
 * becomes BUSINESS. Each converted result is passed to the registered listeners before it is
 * returned, and the listeners are held in a static synchronized list.
 */
package com.sankuai.erp.mstore.base.net.exception;

import com.sankuai.ng.retrofit2.exception.HttpException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 错误解析
 * </p>
 */
public final class ExceptionConverter {

    /**
     * 监听器列表
     */
    private static final List<Listener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 构造函数私有化
     */
    private ExceptionConverter() {
    }

    /**
     * 将异常进行转化；
     *
     * @param throwable 异常
     * @return com.sankuai.erp.mstore.base.net.exception.ApiException
     */
    public static ApiException convert(Throwable throwable) {
        // A null input returns a default exception, and listeners are not notified.
        if (throwable == null) {
            return new ApiException();
        }
        ApiException apiException;
        if (throwable instanceof ApiException) {
            // An existing ApiException is reused unchanged, keeping its type and code, but
            // listeners are still notified.
            apiException = (ApiException) throwable;
        } else if (throwable instanceof HttpException) {
            // The HTTP status becomes the error code, which the dispatcher can later reclassify;
            // the HttpException is not kept as the cause.
            apiException = ApiException.create()
                    .setErrorType(ErrorType.NETWORK)
                    .setErrorCode(((HttpException) throwable).code());
        } else if (throwable instanceof SocketTimeoutException
                || throwable instanceof SocketException
                || throwable instanceof UnknownHostException) {
            // SocketTimeoutException is not a SocketException, hence the separate check. The code
            // stays -1.
            apiException = ApiException.createWithCause(throwable)
                    .setErrorType(ErrorType.NETWORK);
        } else if (throwable.getCause() != null && (throwable.getCause() instanceof SocketTimeoutException
                || throwable.getCause() instanceof SocketException
                || throwable.getCause() instanceof UnknownHostException)) {
            // Only one level of cause is checked, so a socket error wrapped twice falls into
            // BUSINESS. The outer throwable is kept as the cause.
            apiException = ApiException.createWithCause(throwable)
                    .setErrorType(ErrorType.NETWORK);
        } else {
            // 其他异常归为业务异常
            apiException = ApiException.createWithCause(throwable)
                    .setErrorType(ErrorType.BUSINESS);
        }

        // A copy is iterated so that listeners can register others during notification.
        for (Listener item : new ArrayList<>(listeners)) {
            item.onConverted(apiException);
        }

        return apiException;
    }

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * 监听接口
     */
    public interface Listener {
        /**
         * 转化完成
         *
         * @param apiException 接口异常
         */
        void onConverted(ApiException apiException);
    }
}
