package com.sankuai.ng.common.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.candy.CandyUtils;
import com.meituan.android.common.candy.CandyVersion;
import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用Candy对请求进行签名处理
 */
public class CandyInterceptor implements Interceptor {

    private static final String TAG = "Http|MtRetrofitInterceptor";

    private final Context context;

    public CandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String ua = request.header("User-Agent");
        RequestBody body = null;
        String contentType = "";
        body = request.body();
        String ct = body == null ? null : body.contentType();

        // Prefers the body's own content type. It falls back to the Content-Type header when there is
        // no body or that value is empty.
        contentType = TextUtils.isEmpty(ct) ? request.header("Content-Type") : ct;
        ByteArrayOutputStream output = null;
        URI signedUri = null;

        // Only URISyntaxException is caught. Any other failure, including an IOException while
        // writing the body, propagates.
        try {
            fillHeaders(headers, request);
            if (!MTGuard.selfExceptionCheck()) {
                Log2.info(TAG, "init mtguard at MtRetrofitInterceptor");
                MTGuard.init(this.context);
            }

            String method = request.method();
            // Methods are compared case-insensitively. POST reads the body when one is present. Other non-GET
            // methods read it only when a body is present with a positive length; otherwise they pass
            // null data.
            if (method.equalsIgnoreCase("post")) {
                output = new ByteArrayOutputStream();
                if (request.body() != null) {
                    request.body().writeTo(output);
                }
                byte[] data = output.toByteArray();
                signedUri = CandyUtils.candyProcessorPost(this.context, new URI(request.url()), data, ua, contentType, params, headers, CandyVersion.Ver1_1, null);
                request = request.newBuilder().build();
            } else if (request.method().equalsIgnoreCase("get")) {
                signedUri = CandyUtils.candyProcessorGet(this.context, new URI(request.url()), ua, contentType, params, CandyVersion.Ver1_1, null);
            } else {
                byte[] data = null;
                if (request.body() != null && request.body().contentLength() > 0L) {
                    output = new ByteArrayOutputStream();
                    request.body().writeTo(output);
                    data = output.toByteArray();
                }

                signedUri = CandyUtils.candyProcessorOther(this.context, new URI(request.url()), data, ua, contentType, params, request.method(), headers, CandyVersion.Ver1_1, null);
            }
        } catch (URISyntaxException ignored) {
            // 地址无法解析时按原请求发送
        } finally {
            if (output != null) {
                output.close();
            }

        }

        // When the URL failed to parse, signedUri stays null and the request goes on as it was.
        if (signedUri == null) {
            return chain.proceed(request);
        } else {
            Request.Builder requestBuilder = request
                    .newBuilder()
                    .url(signedUri.toASCIIString());
            // params starts empty. Each entry it holds after the processor call is passed to
            // requestBuilder.header.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
            return chain.proceed(requestBuilder.build());
        }
    }

    /**
     * Copies request headers into the map. For duplicate names, HashMap keeps the last value.
     */
    private void fillHeaders(Map<String, String> headers, Request request) {
        int headerCount = request.headers().size();

        for (int index = 0; index < headerCount; ++index) {
            headers.put(request.headers().get(index).getName(), request.headers().get(index).getValue());
        }
    }

}
