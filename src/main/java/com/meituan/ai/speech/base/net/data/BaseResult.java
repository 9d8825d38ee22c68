package com.meituan.ai.speech.base.net.data;

import android.support.annotation.Keep;

/**
 * 服务端返回的通用结构: code, msg and the payload.
 */
@Keep
public class BaseResult<T> implements IResult {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
