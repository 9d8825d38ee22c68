/*
 * Runs each OkHttp request through the CandyUtils processor while letting local mock and
 * host-override debug setups still work. Three settings read from the default shared preferences
 * at construction, and refreshed by the change listener, choose the path. A request starting with
 * the mock URL prefix has the prefix stripped, is processed, and gets the prefix back. With either
 * host-override flag on, the host is swapped for a header value during processing and then
 * restored. Otherwise the whole call is handed to OkCandyInterceptor. rewriteWithCandy does the
 * per-method processing for the first two paths, fed by copyHeaders.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.meituan.android.common.candy.CandyUtils;
import com.meituan.android.common.candy.OkCandyInterceptor;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class CandyMockInterceptor implements SharedPreferences.OnSharedPreferenceChangeListener, com.squareup.okhttp.Interceptor {

    private Context context;
    private OkCandyInterceptor candyInterceptor;
    private boolean dianpingMockEnabled;
    private boolean portmEnabled;

    /**
     * Prefix that marks mocked requests, stored under the key MockUrlInterceptor uses; an empty
     * value turns the mock branch off.
     */
    private String mockUrl;

    public CandyMockInterceptor(Context context) {
        this.context = context;
        candyInterceptor = new OkCandyInterceptor(context);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Registering here keeps the three fields below in step with later preference edits; the
        // reads that follow set their starting values.
        sp.registerOnSharedPreferenceChangeListener(this);
        dianpingMockEnabled = sp.getBoolean("dianping_mock_enable", false);
        portmEnabled = sp.getBoolean("enable_meituan_portm", false);
        mockUrl = sp.getString(MockUrlInterceptor.MOCK_URL_KEY, "");

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        if (!TextUtils.isEmpty(mockUrl)) {
            String originUrl = origin.urlString();
            if (originUrl.startsWith(mockUrl)) {
                String relativeUrl = originUrl.substring(mockUrl.length());
                origin = origin.newBuilder().url(relativeUrl).build();
                origin = rewriteWithCandy(origin);
                String mockedUrl = mockUrl + origin.urlString();
                return chain.proceed(origin.newBuilder().url(mockedUrl).build());
            }
        }
        // With no override active, OkCandyInterceptor handles the chain itself, including the call
        // to proceed.
        if (!dianpingMockEnabled && !portmEnabled) {
            return candyInterceptor.intercept(chain);
        }
        // If both flags are on, the MKOriginHost header is used and Portm-Target is ignored.
        String targetHost = dianpingMockEnabled ? origin.header("MKOriginHost") : origin.header("Portm-Target");
        HttpUrl rawHttpUrl = origin.httpUrl();

        //用 mock 或 portm 请求头中的 host 替换真实的 host，签名后再换回
        Request newRequest = origin.newBuilder().url(rawHttpUrl.newBuilder().host(targetHost).build()).build();
        Request candyProcessed = rewriteWithCandy(newRequest);
        // Only the host is put back; the path, query and headers produced by processing are kept.
        Request candyReRequest = candyProcessed.newBuilder().url(candyProcessed.httpUrl().newBuilder().host(rawHttpUrl.host()).build()).build();

        return chain.proceed(candyReRequest);
    }

    /**
     * Hands the request's URI, body, User-Agent, content type and headers to the CandyUtils call
     * matching its method. It returns a copy using the URI and the extra headers that call
     * produced, or the request unchanged (for POST, with its body rebuilt) when the call returns
     * null.
     */
    private Request rewriteWithCandy(Request originalRequest) throws IOException {
        Map<String, String> candyRespHeaders = new HashMap<String, String>();
        HashMap<String, String> candyReqHeaders = new HashMap<String, String>();
        String userAgent = originalRequest.header("User-Agent");
        String conType = "";

        if (originalRequest.body() != null) {
            MediaType mediaType = originalRequest.body().contentType();
            if (mediaType != null) {
                conType = mediaType.toString();
            }
        }
        // The body's MediaType takes precedence, and the Content-Type header is used only when the
        // body has none.
        if (TextUtils.isEmpty(conType)) {
            conType = originalRequest.header("Content-Type");
        }
        // Headers go into a map, so a name that appears more than once keeps only its last value.
        copyHeaders(candyReqHeaders, originalRequest);
        URI candyUri = null;
        byte[] content = null;
        // POST bodies are read fully into memory before processing.
        if (originalRequest.method().equalsIgnoreCase("post")) {
            okio.Buffer sink = new okio.Buffer();
            originalRequest.body().writeTo(sink);
            content = sink.readByteArray();
            candyUri = CandyUtils.candyProcessorPost(context, originalRequest.uri(), content, userAgent, conType, candyRespHeaders, candyReqHeaders);
            //замена боди
            originalRequest = originalRequest.newBuilder().post(RequestBody.create(originalRequest.body().contentType(), content)).build();
        } else if (originalRequest.method().equalsIgnoreCase("get")) {
            // GET passes no body and no request-header map to the processor.
            candyUri = CandyUtils.candyProcessorGet(context, originalRequest.uri(), userAgent, conType, candyRespHeaders);
        } else {
            // Bodies whose length is zero or unknown (-1) are not read, so the processor gets null
            // content for them.
            if (originalRequest.body() != null && originalRequest.body().contentLength() > 0) {
                okio.Buffer sink = new okio.Buffer();
                originalRequest.body().writeTo(sink);
                content = sink.readByteArray();
            }
            candyUri = CandyUtils.candyProcessorOther(context, originalRequest.uri(), content, userAgent, conType, candyRespHeaders, originalRequest.method(), candyReqHeaders);
        }
        if (candyUri != null) {
            Request.Builder builder = originalRequest.newBuilder();
            // toASCIIString escapes any non-ASCII characters so the builder receives a valid URL.
            builder.url(URI.create(candyUri.toASCIIString()).toURL());
            // addHeader appends, so a header already on the request under the same name stays
            // alongside the added one.
            for (Map.Entry<String, String> hdr : candyRespHeaders.entrySet()) {
                //добавляю в запрос candy answer
                builder.addHeader(hdr.getKey(), hdr.getValue());
            }
            return builder.build();
        }
        return originalRequest;
    }

    /**
     * Indexes the header list by position, so every name/value pair is visited, duplicates
     * included, before the map collapses them.
     */
    private void copyHeaders(Map<String, String> headers, Request request) {
        int length = request.headers().size();
        for (int i = 0; i < length; i++) {
            headers.put(request.headers().name(i), request.headers().value(i));
        }
    }

    /**
     * Each of the three keys updates only its own field; changes to other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("dianping_mock_enable".equals(key)) {
            dianpingMockEnabled = sharedPreferences.getBoolean(key, false);
        } else if ("enable_meituan_portm".equals(key)) {
            portmEnabled = sharedPreferences.getBoolean(key, false);
        } else if (MockUrlInterceptor.MOCK_URL_KEY.equals(key)) {
            mockUrl = sharedPreferences.getString(key, "");
        }
    }
}
