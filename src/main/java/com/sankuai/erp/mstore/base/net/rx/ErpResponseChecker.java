/*
 * Holds the shared success check used by the Rx transformers. A response whose isSuccess() is
 * false is logged, turned into an ApiException carrying the extra map, dispatched, and then
 * thrown.
 */
package com.sankuai.erp.mstore.base.net.rx;

import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.erp.mstore.base.net.exception.ApiErrorDispatcher;
import com.sankuai.erp.mstore.base.net.exception.ApiException;
import com.sankuai.ng.common.log.Log2;

import java.util.Map;

class ErpResponseChecker {

    private static final String TAG = "AbsErpTransformer";

    /**
     * 判断返回response是否正常
     *
     * @param response 接口返回内容
     * @param extra    打印异常用的Map，可为空
     * @param showMsg  是否需要统一弹窗
     * @param <T>      数据类型
     * @throws ApiException 如果返回不成功则抛异常
     */
    protected static <T> void checkResponse(ApiResponse<T> response, Map<String, Object> extra, boolean showMsg) throws ApiException {
        if (response == null) {
            throw new IllegalArgumentException("ApiResponse is null");
        }
        if (response.isSuccess()) {
            return;
        } else {
            Log2.error(TAG, response.getCode() + " " + response.getMessage());
            // The extra map is attached before dispatch so the dispatcher already sees it.
            // Dispatch happens before the throw, so the notice goes out even if a caller later
            // swallows the exception.
            ApiException exception = ApiException.createFromResponse(response);
            exception.addExtra(extra);
            // 派发异常，是否需要弹窗由showMsg决定
            ApiErrorDispatcher.dispatchWithNotify(exception, showMsg);
            throw exception;
        }
    }
}
