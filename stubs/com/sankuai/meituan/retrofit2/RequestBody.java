/*
 * Stand-in for the maker's Retrofit fork (com.sankuai.meituan.retrofit2, not served by any registry),
 * handing the HTTP work on to OkHttp 3. The body of a request.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public final class RequestBody {
    private final okhttp3.RequestBody body;

    RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    public long contentLength() {
        try {
            return body.contentLength();
        } catch (IOException e) {
            return -1;
        }
    }
}
