/*
 * Stand-in for the maker's Retrofit fork (com.sankuai.meituan.retrofit2, not served by any registry),
 * handing the HTTP work on to OkHttp 3. The body of a response, read as a stream or as text.
 */
package com.sankuai.meituan.retrofit2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class ResponseBody implements Closeable {
    private final okhttp3.ResponseBody body;

    ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public InputStream source() {
        return body.byteStream();
    }

    public String string() throws IOException {
        return body.string();
    }

    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public void close() {
        body.close();
    }
}
