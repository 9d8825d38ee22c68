package com.sankuai.ng.retrofit2.exception;

import com.sankuai.ng.retrofit2.Response;

/**
 * HTTP异常类
 */
public final class HttpException extends Exception {
    private final int code;
    private final String message;
    /**
     * Transient, so it is null after the exception is deserialized.
     */
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        // A null response gives the message "HTTP ", a code of -1 and a null status message.
        // Otherwise it reads like "HTTP 404 Not Found".
        super("HTTP " + (response == null ? "" : response.code() + " " + response.message()));
        this.code = response != null ? response.code() : -1;
        this.message = response != null ? response.message() : null;
        this.response = response;
    }

    /**
     * HTTP状态码.
     */
    public int getCode() {
        return code;
    }

    /**
     * HTTP状态码, same as getCode().
     */
    public int code() {
        return code;
    }

    /**
     * HTTP状态信息.
     */
    public String getStatusMessage() {
        return message;
    }

    /**
     * 完整响应. 如果创建异常时响应为空则为空.
     */
    public Response<?> getResponse() {
        return response;
    }
}
