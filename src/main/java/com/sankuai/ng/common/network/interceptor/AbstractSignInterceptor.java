/*
 * Base for interceptors that sign requests. Subclasses use hasJsonBody to choose between signing
 * the body and signing the URL, then call sign with the key from getSecretKey. sign computes an
 * HMAC-SHA1 over the data and returns the bytes encoded by EncodeUtils. The NetworkProvider passed
 * in is kept for subclasses.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.commonutils.EncodeUtils;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.RequestBody;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名拦截器
 */
public abstract class AbstractSignInterceptor implements Interceptor {

    protected static final String TAG = "HTTP|LsSignInterceptor";

    private static final String SECRET_KEY = "YOUR_SIGN_SECRET_KEY";

    protected NetworkProvider config;

    public AbstractSignInterceptor(NetworkProvider config) {
        this.config = config;
    }

    /**
     * Null data is signed as the empty string. Key and data become bytes in the platform default
     * charset. Any failure is logged and yields the empty string, so the caller still sends the
     * request, with an empty signature.
     */
    protected final String sign(String data, String secretKey) {
        try {
            if (data == null) {
                data = "";
            }

            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            return EncodeUtils.encode(rawHmac);
        } catch (Exception e) {
            Log2.error(TAG, "data: " + data + "Signature error", e);
        }
        return "";
    }

    protected final boolean hasJsonBody(Request originalRequest) {
        String method = originalRequest.method();
        RequestBody requestBody = originalRequest.body();
        // True only for POST or PUT, in any case, with a body whose content type contains
        // "application/json" in any case.
        if (requestBody != null && ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method))) {
            return requestBody.contentType() != null && requestBody.contentType().toLowerCase().contains("application/json");
        }
        return false;
    }

    protected final String getSecretKey() {
        return SECRET_KEY;
    }
}
