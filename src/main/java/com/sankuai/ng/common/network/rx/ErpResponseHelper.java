/*
 * Checks that the transformer subclasses share to decide whether a server response may pass. Both
 * methods throw CommonRuntimeException for a null response and return quietly on success.
 * Otherwise they log the code and message, build an ApiException with extraMap attached, pass it
 * to ExceptionDispatcher with needDispatch, and then throw it.
 */
package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.common.network.exception.CommonRuntimeException;
import com.sankuai.ng.common.network.exception.ExceptionDispatcher;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;
import com.sankuai.sjst.local.server.http.response.thrift.Status;

import org.apache.thrift.TBase;

import java.util.Map;

/**
 * @des 检查返回数据合法性，并抛出对应异常
 */
class ErpResponseHelper {
    private static final String TAG = "AbsErpTransformer";

    static protected <T> void checkResponse(ApiResponse<T> response, Map<String, Object> extraMap, boolean needDispatch) throws ApiException {
        // 进行响应检查，根据自定义响应策略决定抛出的异常类型

        // 响应为空
        if (response == null) {
            throw new CommonRuntimeException("ApiResponse is null");
        }
        // 业务异常
        if (response.isSuccess()) {
            // Success is decided by isSuccess alone; the code and message are read only on
            // failure.
            return;
        }
        Log2.error(TAG, response.getCode() + " " + response.getMessage());
        ApiException exception = ApiException.fromCommonException(response);
        exception.addExtra(extraMap);
        // dispatch is called even when needDispatch is false, so what the flag does is left to the
        // dispatcher; the throw always follows.
        ExceptionDispatcher.dispatch(exception, needDispatch);
        throw exception;
    }

    static protected <T extends TBase> void checkThriftResponse(RestThriftResponse<T> response, Map<String, Object> extraMap, boolean needDispatch) throws ApiException {
        // 进行响应检查，根据自定义响应策略决定抛出的异常类型

        // 响应为空
        if (response == null) {
            throw new CommonRuntimeException("ApiResponse is null");
        }
        // 业务异常
        Status status = response.getStatus();
        // For Thrift responses success means status code 0; for example, code 1001 is logged as
        // "1001 " followed by the message and then thrown.
        if (status.getCode() == 0) {
            return;
        }
        Log2.error(TAG, status.getCode() + " " + status.getMessage());
        ApiException exception = ApiException.fromThriftResponse(response.getStatus());
        exception.addExtra(extraMap);
        ExceptionDispatcher.dispatch(exception, needDispatch);
        throw exception;
    }

}
