/*
 * Times each call through the rest of the chain and reports only failures to the monitor from
 * UrlPvMonitor. A thrown exception is mapped to a code by ErrorCodeHelper, logged with the full
 * URL and stack trace through CodeLog, reported with a download size of 0, and rethrown. A
 * returned response is reported only when ErrorCodeHelper.fromResponse gives a negative code; any
 * other response passes through unreported.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;

import com.dianping.codelog.CodeLog;
import com.dianping.monitor.MonitorService;
import com.sankuai.meituan.common.net.NetResponseHelper;
import com.sankuai.meituan.common.net.UrlPvMonitor;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 监控上报异常
 */
public class ErrorMonitorInterceptor implements Interceptor {

    private final Context context;
    private final MonitorService monitor;

    public ErrorMonitorInterceptor(Context context){
        this.context = context;
        this.monitor =  UrlPvMonitor.getInstance(this.context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return recordError(chain);
    }

    private Response recordError(Chain chain) throws IOException {
        Request request = chain.request();
        // The monitor key is host plus path, so the query string is dropped and calls that differ
        // only in their parameters share one key.
        String url =request.url().getHost()+request.url().getPath();
        int netType = NetResponseHelper.schemeToCode(chain.request().url().getProtocol());
        long start = System.currentTimeMillis();
        // Upload size is the body length (0 with no body) plus header bytes plus URL bytes; for
        // example, 200 + 300 + 50 gives 550.
        int upLoadCompressed = (int)((request.body() == null? 0: request.body().contentLength()) + NetResponseHelper.headerByteLength(request.headers())) + request.url().toString().getBytes().length;//加上url的流量

        Response response;
        try{
            response = chain.proceed(request);
        }catch(Exception e){
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            int code = ErrorCodeHelper.fromException(e);
            String error = "url:" + request.url().toString() + ",code:" + code + sw.toString();
            CodeLog.error(e.getClass(), error);
            monitor.pv(0L, url, 0, netType, code, upLoadCompressed, 0 , (int)(System.currentTimeMillis() - start));
            // The exception is rethrown after reporting, so the caller still sees the failure.
            throw e;
        }

        int time = (int)(System.currentTimeMillis() - start);
        int code = ErrorCodeHelper.fromResponse(response);
        if(code<0){
            monitor.pv(0L, url, 0, netType, code, upLoadCompressed, 0, time);
        }
        return response;
    }
}
