/*
 * Gson-mapped envelope of a standard API response: a numeric code, message text under either msg
 * or message, and a typed data payload. Success means code equals zero, and the message getters
 * prefer message and fall back to msg.
 */
package com.sankuai.erp.mstore.base.net;

import com.google.gson.annotations.SerializedName;
import com.sankuai.erp.mstore.base.utils.StringUtils;

/**
 * 定义标准API格式下的响应实体<br>
 */
public class ApiResponse<T> {
    protected static final int SUCCESS_CODE = 0;
    @SerializedName("code")
    protected int code = -1;

    @SerializedName("msg")
    protected String msg;

    @SerializedName("message")
    protected String message = "";

    @SerializedName("data")
    protected T data;

    public boolean isSuccess() {
        return this.code == SUCCESS_CODE;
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
        return StringUtils.isEmpty(message) ? msg : message;
    }

    public String getMessageOrDefault(String defaultMessage) {
        // Example: message empty and msg "timeout" gives "timeout"; both empty gives
        // defaultMessage.
        return StringUtils.isEmpty(message) && StringUtils.isEmpty(msg) ? defaultMessage : StringUtils.isEmpty(message) ? msg : message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // msg is left out of this text.
        return "ApiResponse{" +
                "message='" + message + '\'' +
                ", data=" + data +
                ", code=" + code +
                '}';
    }
}
