/*
 * Logs each HTTP call that passes through the retrofit interceptor chain: first the request URL
 * and any request body, then the response URL and body text. The response body can only be
 * consumed once, so its bytes are read a single time and wrapped in fresh bodies, one for the log
 * line and one returned down the chain.
 */
package com.sankuai.meituan.shortvideo.network;

import android.util.Log;

import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpLogInterceptor implements Interceptor {
    private static final String TAG = "HttpLogInterceptor";

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        // 解析Request
        Request request = chain.request();
        Log.i(TAG, "intercept: request = " + request.url());
        RequestBody body = request.body();
        if (body != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Writing the body into an in-memory buffer copies its content for logging, and
            // toString decodes it with the platform default charset.
            body.writeTo(byteArrayOutputStream);
            Log.i(TAG, "intercept: request Body= " + byteArrayOutputStream.toString());
            byteArrayOutputStream.close();
        }

        // Logging of the request happens before proceeding, so it is printed even when the call
        // later throws.
        RawResponse response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // The body reads once, so the caller gets a new body over the logged bytes.
        byte[] bytes = responseBody.bytes();
        Log.i(TAG, "intercept:  Response = " + " " + request.url() +
                "\n" + ResponseBody.create(bytes, responseBody.contentType()).string());
        return new RawResponse.Builder(response).body(ResponseBody.create(bytes, responseBody.contentType())).build();
    }
}
