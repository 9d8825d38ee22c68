/*
 * Writes a trace of each HTTP call through HttpLogPrinter. It logs the start time, method, URL and
 * request headers. On success it then logs the end time, elapsed milliseconds, response code,
 * response headers, body content length and thread name. If anything throws, it logs the start
 * time and request again, then the end time, elapsed time and an error message, flushes the
 * printer and rethrows the same exception.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.log.HttpLogPrinter;
import com.sankuai.ng.commonutils.DateUtils;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.Header;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * HTTP请求打印日志拦截器
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        // A null request skips all logging and goes straight down the chain.
        if(request == null){
            return chain.proceed(request);
        }

        long requestStartTime = System.currentTimeMillis();
        // The start time is formatted once and reused by both the success path and the failure
        // path.
        String requestStartTime4Log = DateUtils.formatDateTime(requestStartTime);

        try{

            HttpLogPrinter.log("requestStartTime : ", requestStartTime4Log);
            logRequest(request);

            RawResponse response = chain.proceed(request);

            if(requestStartTime > -1){
                long requestEndTime = System.currentTimeMillis();
                String requestEndTime4Log = DateUtils.formatDateTime(requestEndTime);
                long requestCostTime = requestEndTime - requestStartTime;
                HttpLogPrinter.log("requestEndTime : ", requestEndTime4Log);
                HttpLogPrinter.log("requestCostTime : ", requestCostTime, "ms");
            }

            logResponse(response);

            return response;
        }catch (Exception e){

            String exceptionMessage;
            // Socket, connect and timeout exceptions log a short network error line with their
            // message. Any other exception logs its full stack trace.
            if (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof SocketException) {
                exceptionMessage = "network error" + "\n" + e.getMessage();
            } else {
                exceptionMessage = StringUtils.getStackTraceString(e);
            }

            // This path repeats the start time and request lines, so a failure after logRequest
            // has run shows them twice in the log.
            HttpLogPrinter.log("requestStartTime : ", requestStartTime4Log);
            logRequest(request);

            long requestEndTime = System.currentTimeMillis();
            String requestEndTime4Log = DateUtils.formatDateTime(requestEndTime);
            long requestCostTime = requestEndTime - requestStartTime;
            HttpLogPrinter.log("requestEndTime : ", requestEndTime4Log);
            HttpLogPrinter.log("requestCostTime : ", requestCostTime, "ms");

            HttpLogPrinter.log(exceptionMessage);
            // Only the failure path calls flush here.
            HttpLogPrinter.flush();
            throw e;
        }
    }

    private void logRequest(final Request request) {

        if(request == null) {
            HttpLogPrinter.log("request is null");
            return;
        }

        HttpLogPrinter.log("requestMethod : ", request.method());
        HttpLogPrinter.log("requestUrl : ", request.url());

        List<Header> headers = request.headers();
        // Each header becomes a quoted name and a quoted value joined by a colon, with entries
        // separated by commas. For example, headers A: 1 and B: x give {"A":"1","B":"x"}. Quotes
        // inside names or values are written as they are.
        StringBuilder requestHeaders = new StringBuilder(1024);
        requestHeaders.append("requestHeaders : ").append("{");
        int length = headers.size();
        for (int i = 0; i < length; i++) {
            Header headerItem = headers.get(i);
            final String headName = headerItem.getName();
            final String headValue = headerItem.getValue();
            if (i > 0) {
                requestHeaders.append(",");
            }
            requestHeaders.append("\"").append(headName).append("\"");
            requestHeaders.append(":");
            requestHeaders.append("\"").append(headValue).append("\"");
        }
        requestHeaders.append("}");
        HttpLogPrinter.log(requestHeaders.toString());
    }

    /**
     * A null response logs one line and stops. A null header list prints as {}.
     */
    private void logResponse(final RawResponse rawResponse){

        if(rawResponse == null){
            HttpLogPrinter.log("response is null");
            return;
        }

        HttpLogPrinter.log("responseCode : ", rawResponse.getCode());

        List<Header> headers = rawResponse.getHeaders();
        StringBuilder responseHeaders = new StringBuilder();
        responseHeaders.append("responseHeaders : ").append("{");
        if (headers != null) {
            int length = headers.size();
            for (int i = 0; i < length; i++) {
                Header headerItem = headers.get(i);
                final String headName = headerItem.getName();
                final String headValue = headerItem.getValue();
                if (i > 0) {
                    responseHeaders.append(",");
                }
                responseHeaders.append("\"").append(headName).append("\"");
                responseHeaders.append(":");
                responseHeaders.append("\"").append(headValue).append("\"");
            }
        }
        responseHeaders.append("}");
        HttpLogPrinter.log(responseHeaders.toString());

        HttpLogPrinter.log("responseContentLength : ", rawResponse.getBody().contentLength());

        HttpLogPrinter.log("currentThread : ", Thread.currentThread().getName());
    }
}
