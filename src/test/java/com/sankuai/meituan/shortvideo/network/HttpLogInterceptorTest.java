package com.sankuai.meituan.shortvideo.network;

import android.app.Application;

import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * HttpLogInterceptor logs a call and hands its response on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpLogInterceptorTest {

    @Test
    public void loggedResponseKeepsItsBody() throws Exception {
        final Request request = new Request.Builder().url("http://127.0.0.1/video/list").build();
        RawResponse response = new HttpLogInterceptor().intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse proceed(Request request) {
                return new RawResponse.Builder().code(200)
                        .body(ResponseBody.create("{\"code\":0}".getBytes(), "application/json")).build();
            }
        });
        assertEquals("{\"code\":0}", response.body().string());
    }
}
