/*
 * Stand-in for the maker's Retrofit fork (com.sankuai.meituan.retrofit2, not served by any registry),
 * handing the HTTP work on to OkHttp 3. A response: status, message, headers and the converted body.
 */
package com.sankuai.meituan.retrofit2;

import java.util.List;

public final class Response<T> {
    private final int code;
    private final String message;
    private final List<Header> headers;
    private final T body;

    Response(int code, String message, List<Header> headers, T body) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public List<Header> headers() {
        return headers;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
