package com.sankuai.ng.common.network;

import com.google.gson.annotations.SerializedName;
import com.sankuai.ng.commonutils.StringUtils;

/**
 *
 * @description RMS RESTful协议返回的数据结构
 */
public class ApiResponse<T> {

    /**
     * RMS返回的响应码，0表示成功
     */
    private static final int SUCCESS_CODE = 0;

    @SerializedName("data")
    private T data;

    /**
     * Defaults to -1 so a body without a "code" field never counts as success.
     */
    @SerializedName("code")
    private int code = -1;

    /**
     * Starts empty rather than null, so getMessage returns "" when the server omits it.
     */
    @SerializedName("message")
    private String message = "";

    /**
     * 返回数据的code是否为成功
     * @return
     */
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the given fallback when the server message is null or empty.
     */
    public String getMessageOrDefault(String message) {
        if (StringUtils.isEmpty(this.message)) {
            return message;
        } else {
            return this.message;
        }
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "message='" + message + '\'' +
                ", data=" + data +
                ", code=" + code +
                '}';
    }
}
