/*
 * Prefixes every request URL with a mock base URL kept in the default shared preferences, so the
 * whole original URL reaches the mock server as its path. An empty value leaves requests
 * untouched, and the change listener applies new values to later requests without a restart.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class MockUrlInterceptor implements SharedPreferences.OnSharedPreferenceChangeListener, com.squareup.okhttp.Interceptor {

    /**
     * Preference key shared with CandyMockInterceptor, which detects and strips the prefix this
     * class adds.
     */
    public final static String MOCK_URL_KEY = "ADB_DEBUG_MOCK_URL";

    private String mockUrl;

    public MockUrlInterceptor(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.registerOnSharedPreferenceChangeListener(this);
        mockUrl = sp.getString(MOCK_URL_KEY, "");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (MOCK_URL_KEY.equals(key)) {
            mockUrl = sharedPreferences.getString(key, "");
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        if (!TextUtils.isEmpty(mockUrl)) {
            String originUrl = origin.urlString();
            String mockedUrl = mockUrl + originUrl;
            origin = origin.newBuilder().url(mockedUrl).build();
        }
        return chain.proceed(origin);
    }

}
