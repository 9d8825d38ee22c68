package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.retrofit2.q;
import com.sankuai.ng.retrofit2.r;
import com.sankuai.ng.retrofit2.raw.b;
import com.sankuai.ng.retrofit2.x;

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
    public b a(r.a chain) throws IOException {

        x originalRequest = chain.a();

        q.a urlBuilder = q.c(chain
                .a()
                .b())
                .u();

        //获取当前毫秒时间戳,并转成为秒级时间戳
        final String token = String.valueOf(config.getCurrentTimeMillis() / 1000);
        // The token is whole seconds, e.g. 12345678 ms gives "12345". It is added before signing,
        // so the non-JSON signature covers it.
        urlBuilder.a(TOKEN_KEY, token);

        String sign;

        //post/put json类型请求
        if (hasJsonBody(originalRequest)) {
            x copiedRequest = originalRequest.a().a();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            copiedRequest.k().a(outputStream);
            // The JSON body text is decoded with the platform default charset, and the token is
            // appended before signing. The URL is not signed here.
            sign = sign(outputStream.toString() + token, getSecretKey());
        } else {
            // Signs the o() value of the URL as built so far, which includes the token but not the
            // sign.
            sign = sign(urlBuilder.c().o(), getSecretKey());
        }

        // If signing failed, the empty string is still appended as the sign.
        urlBuilder.a(SIGN_KEY, sign);

        x requestBuilder = chain
                .a()
                .a()
                .a(urlBuilder.c().toString())
                .a();

        try {
            return chain.a(requestBuilder);
        } catch (SecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
