package com.sankuai.ng.retrofit2.raw;

import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;

/**
 * Represents a request to execute synchronously.
 */
public interface RawCall {

    /**
     * factory.
     */
    interface Factory {

        /**
         * @param request the request to wrap
         * @return RawCall
         */
        RawCall create(Request request);
    }

    /**
     * request.
     */
    Request request();


    /**
     * 同步发送.
     *
     * @return RawResponse
     * @throws IOException IOException
     */
    RawResponse execute() throws IOException;

    /**
     * 取消正在执行的请求.
     */
    void cancel();

    /**
     * whether the call has been executed.
     */
    boolean isExecuted();

    /**
     * whether the call has been canceled.
     */
    boolean isCanceled();
}
