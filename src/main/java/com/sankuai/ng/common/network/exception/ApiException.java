/*
 * Checked exception describing a failed API call through five fields: a category (ErrorCode2), a
 * numeric code, an optional message, a map of extra data and a handled flag. Every constructor
 * starts from the same defaults: BUSINESS type, code -1, an empty extra map, and not handled. It
 * then copies the code and message from an ApiResponse or a Thrift Status, or wraps a cause.
 * ExceptionDispatcher later reads the code and rewrites the type, message and handled flag through
 * the setters.
 */
package com.sankuai.ng.common.network.exception;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.commonutils.CollectionUtils;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.sjst.local.server.http.response.thrift.Status;

import java.util.HashMap;
import java.util.Map;

public class ApiException extends Exception {

    private ErrorCode2 errorType;
    private int errorCode;
    private String errorMessage;
    private Map<String, Object> extra;
    private boolean handle;

    public ApiException() {
        this.errorType = ErrorCode2.BUSINESS;
        this.errorCode = -1;
        this.extra = new HashMap<String, Object>();
        this.handle = false;
    }

    /**
     * Passes an empty fallback to the response's own message lookup. An empty result then falls
     * through to the error type's text in getMessageOrDefault.
     */
    public ApiException(ApiResponse apiResponse) {
        this.errorType = ErrorCode2.BUSINESS;
        this.errorCode = -1;
        this.extra = new HashMap<String, Object>();
        this.handle = false;
        errorCode = apiResponse.getCode();
        errorMessage = apiResponse.getMessageOrDefault("");
    }

    public ApiException(Status status) {
        this.errorType = ErrorCode2.BUSINESS;
        this.errorCode = -1;
        this.extra = new HashMap<String, Object>();
        this.handle = false;
        errorCode = status.getCode();
        errorMessage = status.getMessage();
    }

    /**
     * Only this constructor keeps a cause. The code stays -1, which matches no case in
     * ExceptionDispatcher's switch.
     */
    public ApiException(Throwable throwable) {
        super(throwable);
        this.errorType = ErrorCode2.BUSINESS;
        this.errorCode = -1;
        this.extra = new HashMap<String, Object>();
        this.handle = false;
    }

    public static ApiException create() {
        return new ApiException();
    }

    public static ApiException fromThrowable(Throwable t) {
        return new ApiException(t);
    }

    public static ApiException fromCommonException(ApiResponse apiResponse) {
        return new ApiException(apiResponse);
    }

    public static ApiException fromThriftResponse(Status status) {
        return new ApiException(status);
    }

    /**
     * 是否已经被处理，如果已经处理则{@link ExceptionDispatcher} 后不需要再次处理
     */
    public boolean isHandled() {
        return this.handle;
    }

    public void setHandled(boolean handled) {
        this.handle = handled;
    }

    /**
     * 错误类型
     */
    public ErrorCode2 getErrorType() {
        return errorType;
    }

    /**
     * 错误code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 错误消息，服务端返回了该字段，则返回该字段，否则返回错误类型的默认消息
     */
    public String getErrorMessage() {
        // Calls getMessageOrDefault with an empty default, so a missing message resolves to the
        // current type's text. For example, a NETWORK-typed exception with no stored message
        // returns ErrorCode2.NETWORK.getMessage().
        return getMessageOrDefault("");
    }

    /**
     * 额外数据
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Merges into the existing map and overwrites keys that are already present. Input that
     * CollectionUtils treats as empty is ignored.
     */
    public void addExtra(Map<String, Object> extra) {
        if (CollectionUtils.isEmpty(extra)) {
            return;
        }
        this.extra.putAll(extra);
    }

    /**
     * Uses a three-step fallback: the stored message, then the caller's default, then the type's
     * built-in message. For example, with a null message, a default of "" and type DISK_FULL, it
     * returns the DISK_FULL text.
     */
    public String getMessageOrDefault(String defaultMsg) {
        if (!StringUtils.isEmpty(errorMessage)) {
            return errorMessage;
        }

        if (!StringUtils.isEmpty(defaultMsg)) {
            return defaultMsg;
        }

        return this.errorType.getMessage();
    }

    /**
     * The setters return this so calls can be chained.
     */
    public ApiException setErrorType(ErrorCode2 errorType) {
        this.errorType = errorType;
        return this;
    }

    public ApiException setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ApiException setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public String toString() {
        // Prints the raw errorMessage field, which may be null, not the resolved text from
        // getErrorMessage.
        return "ApiException{"
                + "errorType=" + errorType
                + ", errorCode=" + errorCode
                + ", errorMsg='" + errorMessage + '\''
                + ", extra=" + extra
                + ", isHandle=" + handle
                + '}';
    }
}
