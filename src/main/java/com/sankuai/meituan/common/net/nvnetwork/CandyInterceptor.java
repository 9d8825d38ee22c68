/*
 * Passes each request through CandyUtils before it continues down the nvnetwork chain, choosing
 * the POST, GET or other-method processor by request method. A request body is read fully into
 * memory and handed to Candy. The body is then restored as a new ByteArrayInputStream so later
 * interceptors can still read it. The result is either the original request or one with Candy's
 * URI and headers applied.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.common.candy.CandyUtils;
import com.sankuai.ng.retrofit2.HttpUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class CandyInterceptor implements Interceptor {

    private final Context context;

    public CandyInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Candy may return a rewritten URI and fill candyRespHeaders with extra headers. A null URI sends the
     * request on unchanged. An IOException while reading the body becomes a response with
     * errorCode -1 instead of being thrown.
     */
    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            String userAgent;
            String contentType;
            Map<String, String> candyRespHeaders = new HashMap<>();
            // candyReqHeaders is the request's own header map, and it is passed to the POST and
            // other-method processors.
            HashMap<String, String> candyReqHeaders = request.headers();
            userAgent = request.headers().get("User-Agent");
            contentType = request.headers().get("Content-Type");

            URI candyUri = null;

            String originalUrl = request.url();
            HttpUrl httpUrl = HttpUrl.parse(originalUrl);
            URI uri = httpUrl.uri();

            // The method comparison ignores case, so "POST" and "post" both take this branch.
            if (request.method().equalsIgnoreCase("post")) {
                okio.Buffer buffer = new okio.Buffer();
                // A null input yields an empty byte array instead of failing.
                if (request.input() != null) {
                    buffer.readFrom(request.input());
                }
                byte[] data = buffer.readByteArray();
                candyUri = CandyUtils.candyProcessorPost(context, uri, data, userAgent, contentType, candyRespHeaders, candyReqHeaders);
                // readFrom consumed the original stream, so without this rebuild the request would
                // continue with an empty body.
                request = request.newBuilder().input(new ByteArrayInputStream(data)).build();

            } else if (request.method().equalsIgnoreCase("get")) {
                candyUri = CandyUtils.candyProcessorGet(context, uri, userAgent, contentType, candyRespHeaders);
            } else {
                // For other methods the body is read only when Content-Length parses to a positive
                // number. A missing header, "0" or "abc" leaves data null and the input stream
                // untouched.
                byte[] data = null;
                String contentLength = request.headers().get("Content-Length");
                if (!TextUtils.isEmpty(contentLength)) {
                    try {
                        long length = Long.parseLong(contentLength);
                        if (length > 0) {
                            okio.Buffer buffer = new okio.Buffer();
                            buffer.readFrom(request.input());
                            data = buffer.readByteArray();
                            request = request.newBuilder().input(new ByteArrayInputStream(data)).build();
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                candyUri = CandyUtils.candyProcessorOther(context, uri, data, userAgent, contentType, candyRespHeaders, request.method(), candyReqHeaders);
            }
            if (candyUri == null) {
                return chain.proceed(request);
            } else {
                // The processed URI replaces the URL, and every candyRespHeaders entry is added on top of
                // the existing headers.
                Request.Builder builder = request.newBuilder().url(URI.create(candyUri.toASCIIString()).toURL().toString());
                for (Map.Entry<String, String> entry : candyRespHeaders.entrySet()) {
                    builder.addHeaders(entry.getKey(), entry.getValue());
                }
                return chain.proceed(builder.build());
            }
        } catch(IOException e){
            return rx.Observable.just(new Response.Builder().errorCode(-1).error(e).build());
        }
    }

}
