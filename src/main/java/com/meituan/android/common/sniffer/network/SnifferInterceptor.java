/*
 * Intercepts requests to URLs that NetworkRecorder.shouldRecord accepts and lets all other URLs
 * pass straight through. For accepted URLs it copies the request body into bytes and sends a
 * rebuilt request. It then reads the whole response body once and hands both bodies to
 * NetworkRecorder.record. Finally it returns a response wrapper whose body replays the buffered
 * bytes.
 */
package com.meituan.android.common.sniffer.network;

import android.support.annotation.Nullable;

import com.sankuai.ng.retrofit2.Header;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Description: 网络请求拦截器
 *
 */
public class SnifferInterceptor implements Interceptor {
    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url();
        // The interceptor's own hashCode is passed along with the URL; a false result skips all
        // buffering and recording.
        if (!NetworkRecorder.shouldRecord(url, hashCode())) {
            return chain.proceed(request);
        }

        // 拦截请求body
        final RequestBody reqBody = request.body();

        RawResponse finalResponse;
        // Stays null for requests without a body, and is then recorded as null.
        byte[] reqBodyBytes = null;

        if (reqBody != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            reqBody.writeTo(bos);
            reqBodyBytes = bos.toByteArray();
            bos.close();

            // The request sent on carries a fresh body built from the copied bytes with the
            // original content type.
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.body(RequestBodyBuilder.build(reqBodyBytes, reqBody.contentType()));
            finalResponse = chain.proceed(requestBuilder.build());
        } else {
            finalResponse = chain.proceed(request);
        }

        // Reading the body consumes the original body, so the caller gets a new body over these
        // bytes instead.
        final ResponseBody originalBody = finalResponse.body();
        // bytes() pulls the whole response into memory; the text for the recorder is decoded from
        // a new body over those bytes, using the original content type.
        final byte[] respBodyBytes = originalBody.bytes();
        final String bodyString = ResponseBody.create(respBodyBytes, originalBody.contentType()).string();

        // 拦截响应body，因为body只可以读取一次
        final InputStream bodyInputStream = new ByteArrayInputStream(respBodyBytes);
        // contentType, contentLength and close delegate to the original body, while reads come
        // from the buffered stream, so closing this body closes the already-read original.
        final ResponseBody finalResponseBody = new ResponseBody() {
            @Override
            public String contentType() {
                return originalBody.contentType();
            }

            @Override
            public long contentLength() {
                return originalBody.contentLength();
            }

            @Override
            public InputStream source() {
                return bodyInputStream;
            }

            @Override
            public void close() {
                originalBody.close();
            }
        };

        // Recording happens after the response arrives and before the caller sees it.
        NetworkRecorder.record(url, finalResponse.code(), reqBodyBytes, bodyString);
        return new RawResponse() {
            @Override
            public String url() {
                return finalResponse.url();
            }

            @Override
            public int code() {
                return finalResponse.code();
            }

            @Override
            public String reason() {
                return finalResponse.reason();
            }

            @Nullable
            @Override
            public List<Header> headers() {
                return finalResponse.headers();
            }

            @Override
            public ResponseBody body() {
                return finalResponseBody;
            }
        };
    }
}
