package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.common.net.NetResponseHelper;

/**
 * Checks the device's network before a request goes out: with no connected network the request
 * fails at once with the network error code instead of waiting for a timeout.
 */
public class ContextInterceptor implements Interceptor {

    private Context appContext;

    public ContextInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return rx.Observable.just(new Response.Builder()
                    .statusCode(NetResponseHelper.getNetworkErrorCode())
                    .errorCode(NetResponseHelper.getNetworkErrorCode())
                    .error("network unavailable")
                    .build());
        }
        return chain.proceed(request);
    }
}
