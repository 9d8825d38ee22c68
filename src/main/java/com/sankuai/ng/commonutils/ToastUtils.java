/*
 * Routes toast messages to the one callback registered with setCallback; show passes each message
 * to it and throws a NullPointerException when no callback is registered.
 */
package com.sankuai.ng.commonutils;

/**
 * Toast工具类，提供便捷函数进行toast提示
 *
 */
public final class ToastUtils {
    private ToastUtils() {

    }

    /**
     * toast显示回调方法
     */
    public interface ToastCallback {

        /**
         * 显示内容
         *
         * @param msg 待显示的消息
         */
        void display(String msg);
    }

    private static ToastCallback callback;

    /**
     * 设置回调函数
     */
    public static void setCallback(ToastCallback toastCallback) {
        callback = toastCallback;
    }

    /**
     * 显示提示
     */
    public static void show(String msg) {
        if (null == callback) {
            throw new NullPointerException("please invoke ToastCommonUtils.init before");
        }
        callback.display(msg);
    }

}
