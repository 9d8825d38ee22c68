package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Request signing of the MTGuard security SDK (its native signer is not here): stands in for it by
 * sending each request on unsigned. It sits on the app's retrofit fork, so it lives beside the
 * tree's MTGuard adapter rather than in stubs/.
 */
public class MtRetrofitInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
