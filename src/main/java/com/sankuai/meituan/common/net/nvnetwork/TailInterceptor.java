package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;
import android.util.Log;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.CommonFlags;

import rx.functions.Func1;

/**
 * Last interceptor of the chain: sees each request as it finally goes out and logs it with its
 * status code when HTTP logging is on.
 */
public class TailInterceptor implements Interceptor {

    private static final String TAG = "NVNetwork";

    private Context appContext;

    public TailInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        final Request request = chain.request();
        if (!CommonFlags.httpLogEnabled) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        return chain.proceed(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                Log.d(TAG, "<-- " + response.statusCode() + " " + request.url());
                return response;
            }
        });
    }
}
