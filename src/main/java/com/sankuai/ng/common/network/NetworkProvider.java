package com.sankuai.ng.common.network;

import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 *
 * @description 网络配置，用于设置Retrofit、OkHttpClient以及拦截器
 */
public interface NetworkProvider {

    public long getTimeout();
    public boolean isDebug();
    public String getBaseUrl();
    public HashMap<String,String> getHeaders();
    Map<String, String> getCookies();
    public HashMap<String, String> getCommonParams();
    /**
     * These are added after the built-in interceptors and before logging. A null or empty list is
     * skipped.
     */
    public List<Interceptor> getInterceptors();
    public List<Interceptor> getNetworkInterceptors();
    public boolean isRetryOnFailure();
    
    /**
     * createRetrofit passes this factory straight to Retrofit. Timeouts and DNS take effect only
     * through the client behind it.
     */
    public RawCall.Factory getCallFactory();

    public List<CallAdapter.Factory> getCallAdapterFactories();

    public Dns getDns();

    public int getConnectTimeout();

    public int getReadTimeout();

    public int getWriteTimeout();

    /**
     * 监控上报的附加信息，默认没有
     */
    default Map<String, Object> getMonitorExtras() {
        return null;
    }

    /**
     * 当前时间（毫秒），签名令牌使用；可以返回与服务端校准后的时间
     */
    default long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

}
