// Stand-in for the ng monitor SDK's network record (com.sankuai.ng.business.common.monitor.cat), which has no files
// in the tree: the fields the network interceptors fill in.
package com.sankuai.ng.business.common.monitor.cat;

public class NetworkMonitorData {
    private long startTime;
    private int networkType;
    private String extra;
    private int statusCode;
    private int errorCode;
    private int responseTime;
    private int responseSize;
    private String url;
    private int requestHeaderSize;
    private int requestBodySize;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public void setResponseSize(int responseSize) {
        this.responseSize = responseSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestHeaderSize(int requestHeaderSize) {
        this.requestHeaderSize = requestHeaderSize;
    }

    public void setRequestBodySize(int requestBodySize) {
        this.requestBodySize = requestBodySize;
    }
}
