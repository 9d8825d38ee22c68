/*
 * Stand-in for the maker's Retrofit fork (com.sankuai.meituan.retrofit2, not served by any registry),
 * handing the HTTP work on to OkHttp 3. The request of a call: url, headers, body.
 */
package com.sankuai.meituan.retrofit2;

import java.util.List;

public final class Request {
    private final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public String url() {
        return request.url().toString();
    }

    public String header(String name) {
        return request.header(name);
    }

    public List<Header> headers() {
        return Header.of(request.headers());
    }

    public RequestBody body() {
        return request.body() == null ? null : new RequestBody(request.body());
    }
}
