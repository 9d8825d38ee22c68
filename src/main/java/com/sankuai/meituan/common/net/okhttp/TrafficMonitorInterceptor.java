/*
 * Passes each request on, reads the whole response body into memory, works out a status code and
 * traffic sizes, and reports them to the UrlPvMonitor monitor. For 2xx responses of the default
 * data type, the code is parsed from the body bytes by NetResponseHelper. Calls slower than its
 * threshold can be reported with a timeout code instead. Reading consumes the body, so the caller
 * gets a new body built from the same bytes.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.MonitorService;
import com.sankuai.meituan.common.net.NetResponseHelper;
import com.sankuai.meituan.common.net.UrlPvMonitor;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 监控上报流量、请求状态码
 */
public class TrafficMonitorInterceptor implements Interceptor {

    private final Context context;
    private final MonitorService monitor;

    public TrafficMonitorInterceptor(Context context){
        this.context = context;
        this.monitor =  UrlPvMonitor.getInstance(this.context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return recordTraffic(chain);
    }


    private Response recordTraffic(Chain chain) throws IOException {
        Request request = chain.request();
        String url =request.url().getHost()+request.url().getPath();
        int netType = NetResponseHelper.schemeToCode(chain.request().url().getProtocol());
        long start = System.currentTimeMillis();
        int responseCode;
        // The data type is set from the request body's content type first and then from the Accept
        // header, which overrides it when it matches. A thrift body sent with Accept text/html
        // ends as 3.
        int dataType = 1;//1 默认, 2 thrift, 3 html
        boolean isParse;
        int downLoadCompressed;
        int upLoadCompressed = (int)((request.body() == null? 0: request.body().contentLength()) + NetResponseHelper.headerByteLength(request.headers())) + request.url().toString().getBytes().length;//加上url的流量
        RequestBody requestBody = request.body();
        if(requestBody != null ){
            MediaType mediaType = requestBody.contentType();
            if(mediaType != null ){
                String cType = mediaType.toString();
                if (cType.equalsIgnoreCase("application/x-thrift")) {
                    dataType = 2;
                } else if (cType.toUpperCase().contains("html".toUpperCase())) {
                    dataType = 3;
                }
            }
        }

        Headers headers = request.headers();
        if (headers != null) {
            String acceptType = headers.get("Accept");
            if (!TextUtils.isEmpty(acceptType)) {
                if (acceptType.equalsIgnoreCase("application/x-thrift")) {
                    dataType = 2;
                } else if (acceptType.toUpperCase().contains("html".toUpperCase())) {
                    dataType = 3;
                }
            }
            String parseStr = headers.get("parse");
            // Parsing stays on unless a parse header equals "false" in any case. A missing or
            // empty header, or no headers at all, leaves it on.
            isParse = !TextUtils.isEmpty(parseStr) ? !parseStr.equalsIgnoreCase("false") : true;
        } else {
            isParse = true;
        }

        Response response = chain.proceed(request);
        responseCode = response.code();
        ResponseBody resp = response.body();
        if(resp == null && (2 == responseCode / 100)) {
            responseCode = NetResponseHelper.getNetworkErrorCode();
        }
        byte[] resultBytes;
        try {
            // bytes() pulls the whole body into memory. Running out of memory becomes
            // NetIOException, and any other failure becomes NetStreamException.
            resultBytes = resp == null ? null : resp.bytes();
        }catch (OutOfMemoryError e) {
            throw new NetResponseHelper.NetIOException();
        }catch (Throwable e) {
            throw new NetResponseHelper.NetStreamException();
        }

        // A 2xx with null or zero-length bytes is reported with the network error code.
        if((resultBytes == null || resultBytes.length == 0) && (2 == responseCode/100)){
            responseCode =  NetResponseHelper.getNetworkErrorCode();
        }


        // Only 2xx bodies of the default type with parsing on are parsed. The charset comes from
        // the content type, with UTF-8 as the default. Content-Encoding is passed along, and the
        // parsed code replaces the HTTP code.
        if (2 == responseCode / 100 && dataType == 1 && isParse) {
            MediaType mediaType = resp.contentType();

            Charset charset = Charset.forName("UTF-8");
            responseCode = NetResponseHelper.parseCodeFromBytes(resultBytes, mediaType != null ? mediaType.charset(charset) : charset, response.header("Content-Encoding"));
        }

        downLoadCompressed = (resultBytes == null ? 0 : resultBytes.length) + NetResponseHelper.headerByteLength(response.headers());
        int time = (int)(System.currentTimeMillis() - start);
        int errorCode = responseCode;
        // A slow call whose code is 2xx or outside CODE_MIN..CODE_MAX goes to pv4 with the timeout
        // code and the real code as a string. A slow call with an in-range non-2xx code keeps its
        // own code and goes to pv.
        if (NetResponseHelper.isAboveThreshold(time) && (2 == responseCode / 100 || responseCode < NetResponseHelper.CODE_MIN || responseCode > NetResponseHelper.CODE_MAX)) {
            errorCode = NetResponseHelper.getTimeoutErrorCode();
            monitor.pv4(0L, url, 0, netType, errorCode, upLoadCompressed, downLoadCompressed, time, null, String.valueOf(responseCode));
        } else {
            monitor.pv(0L, url, 0, netType, errorCode, upLoadCompressed, downLoadCompressed, time);
        }

        if (resp == null) {
            return response;
        }
        // The new body holds the same bytes and content type, because bytes() has already consumed
        // the original body.
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(),resultBytes)).build();

    }
}
