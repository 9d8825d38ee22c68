/*
 * Adds a siua header to each request. The value is MTGuard's user identification bytes, turned
 * into a string by UserIdentityInterceptor.toSafeString.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.meituan.common.net.okhttp.UserIdentityInterceptor;

public class SiuaHeaderInterceptor implements Interceptor {

    private Context appContext;

    public SiuaHeaderInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        // The identification is fetched again for every request using the application context
        // stored at construction.
        byte[] userIdentity = MTGuard.userIdentification(appContext);
        String siua = UserIdentityInterceptor.toSafeString(userIdentity);
        Request newRequest = request.newBuilder()
                .addHeaders("siua", siua)
                .build();
        return chain.proceed(newRequest);
    }
}
