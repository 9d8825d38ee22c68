package com.sankuai.ng.common.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.candy.CandyUtils;
import com.meituan.android.common.candy.CandyVersion;
import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.retrofit2.r;
import com.sankuai.ng.retrofit2.raw.b;
import com.sankuai.ng.retrofit2.x;
import com.sankuai.ng.retrofit2.y;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用Candy对请求进行签名处理
 */
public class CandyInterceptor implements r {

    private static final String TAG = "Http|MtRetrofitInterceptor";

    private final Context context;

    public CandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public b a(r.a chain) throws IOException {
        x request = chain.a();
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String ua = request.a("User-Agent");
        y body = null;
        String contentType = "";
        body = request.k();
        String ct = body == null ? null : body.b();

        // Prefers the body's own b() value. It falls back to the Content-Type header when there is
        // no body or that value is empty.
        contentType = TextUtils.isEmpty(ct) ? request.a("Content-Type") : ct;
        ByteArrayOutputStream output = null;
        URI ci = null;

        // Only URISyntaxException is caught. Any other failure, including an IOException while
        // writing the body, propagates.
        try {
            fillHeaders(headers, request);
            if (!MTGuard.selfExceptionCheck()) {
                Log2.info(TAG, "init mtguard at MtRetrofitInterceptor");
                MTGuard.init(this.context);
            }

            String method = request.c();
            // Methods are compared case-insensitively. POST always reads the body. Other non-GET
            // methods read it only when k() is present with a positive c(); otherwise they pass
            // null data.
            if (method.equalsIgnoreCase("post")) {
                output = new ByteArrayOutputStream();
                request.k().a(output);
                byte[] data = output.toByteArray();
                ci = CandyUtils.candyProcessorPost(this.context, new URI(request.b()), data, ua, contentType, params, headers, CandyVersion.Ver1_1, null);
                request = request.a().a();
            } else if (request.c().equalsIgnoreCase("get")) {
                ci = CandyUtils.candyProcessorGet(this.context, new URI(request.b()), ua, contentType, params, CandyVersion.Ver1_1, null);
            } else {
                byte[] data = null;
                if (request.k() != null && request.k().c() > 0L) {
                    output = new ByteArrayOutputStream();
                    request.k().a(output);
                    data = output.toByteArray();
                }

                ci = CandyUtils.candyProcessorOther(this.context, new URI(request.b()), data, ua, contentType, params, request.c(), headers, CandyVersion.Ver1_1, null);
            }
        } catch (URISyntaxException ignored) {
            // 地址无法解析时按原请求发送
        } finally {
            if (output != null) {
                output.close();
            }

        }

        // When the URL failed to parse, ci stays null and the request goes on as it was.
        if (ci == null) {
            return chain.a(request);
        } else {
            x.a requestBuilder = request
                    .a()
                    .a(ci.toASCIIString());
            // params starts empty. Each entry it holds after the processor call is passed to
            // requestBuilder.b.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestBuilder.b(entry.getKey(), entry.getValue());
            }
            return chain.a(requestBuilder.a());
        }
    }

    /**
     * Copies request headers into the map. For duplicate names, HashMap keeps the last value.
     */
    private void fillHeaders(Map<String, String> headers, x request) {
        int headerCount = request.g().size();

        for (int index = 0; index < headerCount; ++index) {
            headers.put(request.g().get(index).a(), request.g().get(index).b());
        }
    }

}
