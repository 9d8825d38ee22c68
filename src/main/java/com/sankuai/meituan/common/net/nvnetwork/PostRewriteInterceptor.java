package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

/**
 * Gives a POST request that names no content type the form content type, so its body is read as
 * form fields.
 */
public class PostRewriteInterceptor implements Interceptor {

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";

    private Context appContext;

    public PostRewriteInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        if ("POST".equalsIgnoreCase(request.method())
                && (request.headers() == null || TextUtils.isEmpty(request.headers().get("Content-Type")))) {
            request = request.newBuilder().addHeaders("Content-Type", FORM_CONTENT_TYPE).build();
        }
        return chain.proceed(request);
    }
}
