/*
 * Tags each request with a cat command built from its host and path, and decides from the request
 * headers whether to parse the response body. After the chain returns, it rewrites the response
 * status code. Parsing happens only for the default raw-bytes type when the parse header is not
 * "false". The new code comes from NetResponseHelper.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.common.net.NetResponseHelper;
import com.squareup.okhttp.MediaType;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

import rx.functions.Func1;

public class ResponseParseInterceptor implements Interceptor {

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        return interceptInternal(chain);
    }


    private rx.Observable<Response> interceptInternal(Interceptor.Chain chain) {
        Request request = chain.request();
        String url = request.url();
        if (!TextUtils.isEmpty(url)) {
            URL tempURL = null;
            try {
                tempURL = new URL(url);
            } catch (MalformedURLException e) {
            }
            if (tempURL != null) {
                String command = tempURL.getHost() + tempURL.getPath();
                request = request.newBuilder().catCommand(command).build();
            }
        }

        // 1: raw bytes, 2: thrift, 3: html. The type starts at 1 for every request. An exact
        // "application/x-thrift" content type gives 2, and any content type containing "html" in
        // any case gives 3.
        int responseType = 1;
        HashMap<String, String> headers = request.headers();
        boolean enableParse = true;
        if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.equalsIgnoreCase("application/x-thrift")) {
                    responseType = 2;
                } else if (contentType.toUpperCase().contains("html".toUpperCase())) {
                    responseType = 3;
                }
            }
            String shouldParse = headers.get("parse");
            if (!TextUtils.isEmpty(shouldParse)) {
                // Only "false", in any case, turns parsing off. A value such as "no" still parses.
                enableParse = !shouldParse.equalsIgnoreCase("false");
            }
        }

        // For example, Content-Type "text/html" gives type 3, so there is no decoding even when
        // the parse header is absent.
        final boolean shouldDecode = enableParse && responseType == 1;

        // The decision is captured in a final variable because the mapping runs later, when the
        // response arrives.
        return chain.proceed(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response resp) {
                return decode(resp);
            }

            Response decode(Response resp) {
                return decodeResponseBody(resp, shouldDecode);
            }
        });
    }


    private Response decodeResponseBody(Response resp, boolean shouldDecode) {
        int statusCode = resp.statusCode();

        byte[] content = resp.result();
        // A 2xx response with a null or empty body takes NetResponseHelper's empty-response code.
        // Decoding below happens only if that code is still 2xx.
        if (content == null || content.length == 0) {
            if (2 == statusCode / 100) {
                statusCode = NetResponseHelper.getEmptyResponseCode();
            }
        }
        if (2 == statusCode / 100 && shouldDecode) {
            String respContentType = resp.headers().get("Content-Type");

            MediaType mediaType = null;
            if (!TextUtils.isEmpty(respContentType)) {
                mediaType = MediaType.parse(respContentType);
            }
            // UTF-8 is the default, replaced by the charset in the response Content-Type when that
            // header parses and names one.
            Charset charset = Charset.forName("UTF-8");

            if (mediaType != null) {
                charset = mediaType.charset(charset);
            }
            // The code read from the body, using the charset and Content-Encoding, becomes the
            // response status code.
            statusCode = NetResponseHelper.parseCodeFromBytes(content, charset, resp.headers().get("Content-Encoding"));
        }
        // Every response is rebuilt, even when its status code is unchanged.
        return resp.newBuilder().statusCode(statusCode).build();
    }
}
