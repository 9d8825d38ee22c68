/*
 * Exception that carries an error type, numeric code, message, extra data map and a handled flag
 * between the network layer and the error handlers. It can be built empty, from a cause, or from a
 * response's code and message. The converter and dispatcher then refine it in place through fluent
 * setters. Messages resolve by priority: the exception's own message, then the type's description,
 * then a default supplied by the caller.
 */
package com.sankuai.erp.mstore.base.net.exception;

import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.ng.commonutils.CollectionUtils;
import com.sankuai.erp.mstore.base.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 业务错误异常封装
 * </p>
 */
public class ApiException extends Exception {

    /**
     * 错误类型
     */
    private ErrorType errorType = ErrorType.BUSINESS;

    /**
     * 错误码
     */
    private int errorCode = -1;

    /**
     * 错误消息
     */
    private String errorMsg;

    /**
     * 额外的数据
     */
    private Map<String, Object> extra = new HashMap<>();

    /**
     * 是否是业务需处理的异常；
     */
    private boolean handle = false;

    /**
     * 创建实例
     *
     * @return com.sankuai.erp.mstore.base.net.exception.ApiException
     */
    public static ApiException create() {
        return new ApiException();
    }

    /**
     * 根据异常创建一个异常实例
     *
     * @param cause 异常
     * @return com.sankuai.erp.mstore.base.net.exception.ApiException
     */
    public static ApiException createWithCause(Throwable cause) {
        return new ApiException(cause);
    }

    /**
     * 根据接口数据创建一个异常实例
     *
     * @param response 接口数据实例
     * @return com.sankuai.erp.mstore.base.net.exception.ApiException
     */
    public static ApiException createFromResponse(ApiResponse response) {
        return new ApiException(response);
    }

    /**
     * Starts with code -1 and type BUSINESS, so an empty instance resolves its message to the
     * BUSINESS description if that is non-empty.
     */
    public ApiException() {
        // do nothing
    }

    public ApiException(ApiResponse response) {
        this.errorCode = response.getCode();
        // If this gives an empty string, getErrorMsg falls back to the type description.
        this.errorMsg = response.getMessageOrDefault("");
    }

    public ApiException(Throwable cause) {
        // Code stays -1 and errorMsg stays null; the Throwable's own getMessage is separate from
        // errorMsg.
        super(cause);
    }

    public boolean isHandle() {
        return handle;
    }

    public void setHandle(boolean handle) {
        this.handle = handle;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取错误提示信息；
     *
     * @return java.lang.String
     */
    public String getErrorMsg() {
        // Passing an empty default means the result is the message, the type description, or an
        // empty string, never null.
        return this.resolveMessage("");
    }

    public Map<String, Object> getExtra() {
        // Returns the live map, so changes made by callers change this exception.
        return extra;
    }

    public void addExtra(Map<String, Object> extra) {
        // Null or empty maps are ignored, and incoming values overwrite existing keys.
        if (CollectionUtils.isEmpty(extra)) {
            return;
        }
        this.extra.putAll(extra);
    }

    /**
     * 根据错误消息的优先级返回异常消息；
     * 1、错误消息errorMsg
     * 2、错误类型errorType的描述；
     * 3、传递的默认错误消息defaultMessage
     * 4、返回空串。
     *
     * @param defaultMessage 默认错误消息；
     * @return java.lang.String
     */
    public String resolveMessage(String defaultMessage) {
        // For example, with errorMsg null and type NETWORK, the NETWORK description is returned;
        // defaultMessage is used only when both are empty.
        if (!StringUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }

        if (!StringUtils.isEmpty(errorType.getDescription())) {
            return errorType.getDescription();
        }

        if (!StringUtils.isEmpty(defaultMessage)) {
            return defaultMessage;
        }
        return "";
    }

    /**
     * Returns this so that calls can chain, as ExceptionConverter does.
     */
    public ApiException setErrorType(ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public ApiException setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ApiException setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    @Override
    public String toString() {
        // Shows the raw errorMsg field, which can be null, not the resolved message.
        return "ApiException{" +
            "errorType=" + errorType +
            ", errorCode=" + errorCode +
            ", errorMsg='" + errorMsg + '\'' +
            ", extra=" + extra +
            ", isHandle=" + handle +
            '}';
    }

}
