/*
 * Fills one NetworkMonitorData per request and reports it through CatMonitorManager, whether the
 * call succeeds or throws. intercept sets the network type and any extras first. recordRequest
 * then stamps the start time, URL and body size, and the chain proceeds. recordResponse or
 * recordError fills in the outcome, and the finally block reports in every case. Subclasses supply
 * the network type code and the host rewrite applied to the reported URL.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.business.common.monitor.cat.CatMonitorManager;
import com.sankuai.ng.business.common.monitor.cat.NetworkMonitorData;
import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.commonutils.CollectionUtils;
import com.sankuai.ng.commonutils.JsonUtils;
import com.sankuai.ng.commonutils.NumberUtils;
import com.sankuai.ng.retrofit2.Header;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;

/**
 * 网络请求监控拦截器，记录请求与响应信息并上报
 */
public abstract class BaseMonitorInterceptor implements Interceptor {

    protected NetworkProvider config;

    public BaseMonitorInterceptor(NetworkProvider config) {
        this.config = config;
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {

        // A fresh record is made on every call and handed to the record* helpers, so concurrent
        // calls never share one.
        NetworkMonitorData monitor = new NetworkMonitorData();
        monitor.setNetworkType(getNetworkType());
        if(!CollectionUtils.isEmpty(config.getMonitorExtras())) {
            monitor.setExtra(JsonUtils.toJson(config.getMonitorExtras()));
        }

        Request request = chain.request();
        RawResponse response = null;
        try {
            recordRequest(monitor, request);
            response = chain.proceed(chain.request());
            recordResponse(monitor, response);
        } catch (Exception e) {
            recordError(monitor, e);
            throw e;
        } finally {
            CatMonitorManager.getInstance().getReporter().report(monitor);
        }

        return response;
    }

    /**
     * A failed call gets status -1 and a fixed error code. The exception itself is not stored, and
     * intercept rethrows it after the report.
     */
    private void recordError(NetworkMonitorData monitor, Exception e) {
        monitor.setStatusCode(-1);
        monitor.setErrorCode(101020);
    }

    private void recordResponse(NetworkMonitorData monitor, RawResponse response) {

        // Elapsed time is measured from the start time set in recordRequest, so that call must run
        // first.
        monitor.setResponseTime((int)(System.currentTimeMillis() - monitor.getStartTime()));

        if(response == null){
            monitor.setErrorCode(101011);
            return;
        }

        monitor.setStatusCode(response.getCode());

        // Starts from the default code 101012, which a Response-Code header replaces. Any code
        // other than the default is shifted by 100000, so a header value of 7 gives 100007.
        // Content-Length fills the size, and the size stays 0 when that header is absent.
        int errorCode = 101012;
        int responseSize = 0;
        for(Header h : response.getHeaders()){
            if ("Response-Code".equals(h.getName())) {
                errorCode = NumberUtils.parseInt(h.getValue(), 101012);
            }

            if ("Content-Length".equals(h.getName())) {
                responseSize = NumberUtils.parseInt(h.getValue(), 0);
            }
        }

        if(errorCode != 101012) {
            errorCode += 100000;
        }
        monitor.setErrorCode(errorCode);
        monitor.setResponseSize(responseSize);
    }

    private void recordRequest(NetworkMonitorData monitor, Request request) {

        if(request == null){
            return;
        }

        monitor.setStartTime(System.currentTimeMillis());
        monitor.setUrl(rewriteHost(request.url()));

        //TODO size of request header
        monitor.setRequestHeaderSize(0);

        //size of request body
        if(request.body() != null) {
            // contentLength is a long and is cast to int for the report.
            monitor.setRequestBodySize((int) request.body().contentLength());
        }
    }

    protected abstract int getNetworkType();

    protected abstract String rewriteHost(String originUrl);
}
