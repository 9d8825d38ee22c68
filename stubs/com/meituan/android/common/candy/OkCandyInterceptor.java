// Stand-in for the Candy request-signing SDK's OkHttp 2 interceptor (com.meituan.android.common.candy), a
// native security SDK with no files in the tree. Like CandyUtils here it signs nothing: requests pass on
// unchanged.
package com.meituan.android.common.candy;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkCandyInterceptor implements Interceptor {

    public OkCandyInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
