package com.sankuai.erp.mstore.base.net.exception;

import java.net.HttpURLConnection;

/**
 * <p>公共错误码</p>
 */
public final class ErrorCode {

    /**
     * 构造函数私有化
     */
    private ErrorCode() {

    }


    /**
     * 错误请求
     */
    public static final int BAD_REQUEST = HttpURLConnection.HTTP_BAD_REQUEST;

    /**
     * 未授权
     */
    public static final int UNAUTHORIZED = HttpURLConnection.HTTP_UNAUTHORIZED;

    /**
     * 服务端错误
     */
    public static final int INTERNAL_SERVER_ERROR = HttpURLConnection.HTTP_INTERNAL_ERROR;

    /**
     * 未实现
     */
    public static final int NOT_IMPLEMENTED = HttpURLConnection.HTTP_NOT_IMPLEMENTED;

    /**
     * 业务失败
     */
    public static final int BUSINESS_FAILURE = 601;

    /**
     * 网络异常
     */
    public static final int NETWORK_UNAVAILABLE = 604;

    /**
     * 网关错误
     */
    public static final int GATEWAY_ERROR = 50200;

    /**
     * 网络超时
     */
    public static final int NETWORK_TIMEOUT = 605;

    /**
     * 业务服务不可用
     */
    public static final int SERVICE_UNAVAILABLE = 50000;

    /**
     * 设备离线
     */
    public static final int DEVICE_OFFLINE = 106892;
}
