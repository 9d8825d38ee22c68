/*
 * Prepends a mock address from the default SharedPreferences key ADB_DEBUG_MOCK_URL to every
 * request URL. A change listener keeps the address current.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

/**
 * mock url拦截器：设置了mock地址时，将其拼接到请求url之前
 */
public class MockUrlInterceptor implements SharedPreferences.OnSharedPreferenceChangeListener, Interceptor {

    private String mockUrl;

    public MockUrlInterceptor(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The empty default means no mock is active until the key is set.
        mockUrl = prefs.getString("ADB_DEBUG_MOCK_URL", "");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("ADB_DEBUG_MOCK_URL".equals(key)) {
            mockUrl = sharedPreferences.getString("ADB_DEBUG_MOCK_URL", "");
        }
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        if (!TextUtils.isEmpty(mockUrl)) {
            String path = request.url();
            String requestUrl = mockUrl + path;
            request = request.newBuilder().url(requestUrl).build();
        }
        return chain.proceed(request);
    }
}
