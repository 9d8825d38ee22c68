package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * Envelope of every account API answer: the data, and a status whose code 0 means success.
 */
@Keep
public class EPassportApiResponse<T> {

    private T data;

    private Status status;

    public T getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == null || status.getCode() == 0;
    }

    public int getStatusCode() {
        return status == null ? 0 : status.getCode();
    }

    public String getStatusMessage(String defaultMessage) {
        return status == null || TextUtils.isEmpty(status.getMessage()) ? defaultMessage : status.getMessage();
    }

    @Keep
    public static class Status {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
