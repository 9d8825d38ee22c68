package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;

import com.dianping.net.NetEnv;
import com.sankuai.common.utils.DeviceIdUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PragmaHeaderInterceptor implements Interceptor {

    private final Context context;

    public PragmaHeaderInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String pragmaOs = "";
        try {
            // If deriving the OS value throws, the error is logged and the header is sent empty
            // instead of failing the request. header() replaces any existing value.
            pragmaOs = PragmaOsHelper.fromUserAgent(NetEnv.getUserAgent());
        } catch (Exception e) {
            roboguice.util.Ln.e("EnvUtils mapiUserAgent :" + e.getMessage());
        }
        request = request != null ? request.newBuilder().header("pragma-os", pragmaOs).header("pragma-mtid", DeviceIdUtils.getMtid(context)).build() : request;
        return chain.proceed(request);
    }
}
