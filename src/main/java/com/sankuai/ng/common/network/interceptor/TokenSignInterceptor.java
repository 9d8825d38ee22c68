/*
 * Signs each request by adding a token query parameter, set to the time from config in whole
 * seconds, and then a sign parameter holding the HMAC from sign. For POST or PUT with a JSON body,
 * the signed text is the body followed by the token. For any other request it is the URL's encoded
 * query after the token is added. A SecurityException from the chain is rethrown as an
 * IOException.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.retrofit2.HttpUrl;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 令牌方式的签名器
 */
public class TokenSignInterceptor extends AbstractSignInterceptor {

    private final static String TOKEN_KEY = "token";

    private final static String SIGN_KEY = "sign";

    public TokenSignInterceptor(NetworkProvider config) {
        super(config);
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(chain
                .request()
                .url())
                .newBuilder();

        //获取当前毫秒时间戳,并转成为秒级时间戳
        final String token = String.valueOf(config.getCurrentTimeMillis() / 1000);
        // The token must be added before the query is signed, since the non-JSON branch signs it
        // as part of the query. For example, 12345 ms gives token 12, and a URL with query a=1
        // signs a=1&token=12.
        urlBuilder.addQueryParameter(TOKEN_KEY, token);

        String sign;

        //post/put json类型请求
        if (hasJsonBody(originalRequest)) {
            // The body is written from a request built from the original, and the bytes are read
            // back as text through the stream's toString.
            Request copiedRequest = originalRequest.newBuilder().build();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            copiedRequest.body().writeTo(outputStream);
            sign = sign(outputStream.toString() + token, getSecretKey());
        } else {
            // Signs the encoded query of the URL as built so far, which includes the token but not the
            // sign.
            sign = sign(urlBuilder.build().encodedQuery(), getSecretKey());
        }

        // sign is added last, so it is never part of the signed text.
        urlBuilder.addQueryParameter(SIGN_KEY, sign);

        Request signedRequest = chain
                .request()
                .newBuilder()
                .url(urlBuilder.build().toString())
                .build();

        try {
            return chain.proceed(signedRequest);
        } catch (SecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
