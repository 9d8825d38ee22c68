/*
 * Classifies an ApiException by its error code into an ErrorType, changing the exception in place,
 * and then hands it to every registered listener. For unauthorized codes it also marks the
 * exception handled and, only when popUp is true, posts a LoginFailedEvent on the RxBus. Listeners
 * live in a static synchronized list. dispatchWithNotify is synchronized, so dispatches run one at
 * a time.
 */
package com.sankuai.erp.mstore.base.net.exception;

import com.sankuai.ng.common.network.event.LoginFailedEvent;
import com.sankuai.ng.rxbus.RxBus;
import com.sankuai.ng.rxbus.RxEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 错误派发
 * </p>
 */
public final class ApiErrorDispatcher {

    /**
     * 监听器列表
     */
    private static final List<Listener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 构造函数私有化
     */
    private ApiErrorDispatcher() {
    }

    /**
     * 派发错误且发送通知消息；
     *
     * @param apiException 异常错误
     */
    public static void dispatch(ApiException apiException) {
        // Because popUp is true here, an unauthorized code always posts the login-failed event.
        dispatchWithNotify(apiException, true);
    }

    /**
     * 派发错误；
     * 根据错误码进行错误类型的转化；
     * 可设置是否发送通知消息；
     *
     * @param apiException 异常错误
     * @param popUp        是否需要进行错误提示
     */
    public static synchronized void dispatchWithNotify(ApiException apiException, boolean popUp) {
        // Codes not listed keep the type they already had. For example, an HttpException with
        // status 502 stays NETWORK from ExceptionConverter, while status 401 becomes
        // LOGIN_INVALID.
        switch (apiException.getErrorCode()) {
            case ErrorCode.BAD_REQUEST:
            case ErrorCode.INTERNAL_SERVER_ERROR:
            case ErrorCode.BUSINESS_FAILURE:
                apiException.setErrorType(ErrorType.BUSINESS);
                break;
            case ErrorCode.UNAUTHORIZED:
                // Listeners run after this point, so they see handle set to true for expired
                // logins.
                apiException.setHandle(true);
                apiException.setErrorType(ErrorType.LOGIN_INVALID);
                // The type is already set, so the message is the server message if present,
                // otherwise the LOGIN_INVALID description.
                postEvent(new LoginFailedEvent(apiException.getErrorMsg()), popUp);
                break;
            case ErrorCode.NOT_IMPLEMENTED:
            case ErrorCode.NETWORK_UNAVAILABLE:
            case ErrorCode.NETWORK_TIMEOUT:
                apiException.setErrorType(ErrorType.NETWORK);
                break;
            case ErrorCode.SERVICE_UNAVAILABLE:
            case ErrorCode.GATEWAY_ERROR:
                apiException.setErrorType(ErrorType.NETWORK);
                // Replaces any server message with the generic NETWORK description, so 50000 and
                // 50200 show the same text.
                apiException.setErrorMsg(ErrorType.NETWORK.getDescription());
                break;
            default:
                // do nothing
                break;
        }
        // Looping over a copy lets a listener register others without a
        // ConcurrentModificationException. Listeners added during the loop are first called on the
        // next dispatch.
        for (Listener item : new ArrayList<>(listeners)) {
            item.onApiError(apiException, popUp);
        }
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
     * 发送错误事件
     *
     * @param event 错误事件
     * @param toast 是否展示错误信息
     */
    private static void postEvent(RxEvent event, boolean toast) {
        // 根据参数判定是否通知toast错误信息
        if (toast) {
            RxBus.getInstance().post(event);
        }
    }

    /**
     * 监听器接口定义
     */
    public interface Listener {
        /**
         * 监听错误事件
         *
         * @param apiException 接口异常
         * @param toast        是否展示错误信息
         */
        void onApiError(ApiException apiException, boolean toast);
    }
}
