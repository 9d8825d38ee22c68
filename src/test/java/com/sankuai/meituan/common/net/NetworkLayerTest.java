package com.sankuai.meituan.common.net;

import android.app.Application;
import android.net.Uri;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.base.analyse.AnalyseUserInfo;
import com.sankuai.meituan.common.net.nvnetwork.TraceIdInterceptor;
import com.sankuai.meituan.common.net.okhttp.HttpsUpgradeInterceptor;
import com.squareup.okhttp.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The request chain of com.sankuai.meituan.common.net: tracking parameters, the trace id, the
 * https upgrade and the traffic counting of headers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {

    private AnalyseUserInfo user() {
        AnalyseUserInfo info = new AnalyseUserInfo();
        info.cityId = 10;
        info.userId = 42;
        info.msid = "ms1";
        info.token = "tk";
        return info;
    }

    @Test
    public void appenderAddsTrackingParameters() {
        UrlParamAppender appender = new UrlParamAppender(RuntimeEnvironment.getApplication(), user());
        Uri uri = Uri.parse(appender.getValue("https://api.example/poi?ci=7", true));
        assertEquals("android", uri.getQueryParameter("utm_medium"));
        assertEquals("7", uri.getQueryParameter("ci"));
        assertEquals("ms1", uri.getQueryParameter("msid"));
        assertEquals("tk", uri.getQueryParameter("token"));
        assertEquals("42", uri.getQueryParameter("userid"));

        Uri plain = Uri.parse(appender.getValue("http://api.example/poi", false));
        assertEquals("10", plain.getQueryParameter("ci"));
        assertEquals(null, plain.getQueryParameter("token"));
    }

    @Test
    public void traceIdInterceptorTagsTheRequest() {
        UrlParamAppender appender = new UrlParamAppender(RuntimeEnvironment.getApplication(), user());
        TraceIdInterceptor interceptor = new TraceIdInterceptor(appender, user(), true);
        final Request[] seen = new Request[1];
        Request request = new Request.Builder().url("https://api.example/deal?id=3").build();
        Response response = interceptor.intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Observable<Response> proceed(Request next) {
                seen[0] = next;
                return Observable.just(new Response.Builder().statusCode(200).build());
            }
        }).toBlocking().single();

        assertEquals(200, response.statusCode());
        Uri uri = Uri.parse(seen[0].url());
        assertEquals("3", uri.getQueryParameter("id"));
        assertNotNull(uri.getQueryParameter("__reqTraceID"));
        assertEquals("android", uri.getQueryParameter("utm_medium"));
        assertEquals("42", seen[0].headers().get("userid"));
    }

    @Test
    public void plainHttpToTheApiHostIsUpgraded() throws IOException {
        final com.squareup.okhttp.Request[] seen = new com.squareup.okhttp.Request[1];
        final com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url("http://api.example/a?b=1").build();
        new HttpsUpgradeInterceptor().intercept(new com.squareup.okhttp.Interceptor.Chain() {
            @Override
            public com.squareup.okhttp.Request request() {
                return request;
            }

            @Override
            public com.squareup.okhttp.Response proceed(com.squareup.okhttp.Request next) {
                seen[0] = next;
                return null;
            }

            @Override
            public com.squareup.okhttp.Connection connection() {
                return null;
            }
        });
        assertEquals("https://api.example/a?b=1", seen[0].urlString());
    }

    @Test
    public void headerBytesCountNamesAndValues() {
        assertEquals(0, NetResponseHelper.headerByteLength(null));
        assertEquals(14, NetResponseHelper.headerByteLength(Headers.of("Accept", "a/b", "X", "1234")));
    }
}
