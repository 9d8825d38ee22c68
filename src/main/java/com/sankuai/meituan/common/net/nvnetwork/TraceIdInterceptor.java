/*
 * Passes each request URL through UrlParamAppender and adds a random __reqTraceID query parameter.
 * It also sets a userid header when the user id is nonzero and can turn off fail-over for the
 * request.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.base.analyse.AnalyseUserInfo;
import com.sankuai.ng.retrofit2.HttpUrl;

import java.util.UUID;

public class TraceIdInterceptor implements Interceptor {
    private final com.sankuai.meituan.common.net.UrlParamAppender urlProcessor;
    private final AnalyseUserInfo analytics;
    private final boolean disableFailOver;

    public TraceIdInterceptor(com.sankuai.meituan.common.net.UrlParamAppender urlProcessor, AnalyseUserInfo analytics, boolean disableFailOver) {
        this.urlProcessor = urlProcessor;
        this.analytics = analytics;
        this.disableFailOver = disableFailOver;
    }
    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        HttpUrl httpUrl = HttpUrl.parse(request.url());
        // The appender receives the URI's ASCII form and whether the scheme is https.
        String finalUrl = appendTraceId(httpUrl.uri().toASCIIString(), httpUrl.isHttps());

        Request.Builder builder = request.newBuilder()
                .url(finalUrl);

        // A userId of 0 adds no header.
        if(analytics.userId != 0) {
            builder.addHeaders("userid", String.valueOf(analytics.userId));
        }
        if(disableFailOver){
            builder.isFailOver(false);
        }
        return chain.proceed(builder.build());
    }

    public String appendTraceId(String url, boolean isHttps) {
        url = urlProcessor.getValue(url, isHttps);
        Uri requestUri = Uri.parse(url);
        Uri.Builder uriBuilder = requestUri.buildUpon();
        // An existing non-empty __reqTraceID is kept. An empty one gets a second parameter
        // appended instead of being replaced.
        if (TextUtils.isEmpty(requestUri.getQueryParameter("__reqTraceID"))) {
            uriBuilder.appendQueryParameter("__reqTraceID", UUID.randomUUID().toString());
        }
        return uriBuilder.toString();
    }
}
