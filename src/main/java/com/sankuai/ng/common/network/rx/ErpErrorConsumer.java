/*
 * Lets Rx error callbacks receive an ApiException instead of a raw Throwable. accept passes the
 * throwable to handleThrowable, which converts it with ErrorConverter and calls the subclass's
 * onApiError.
 */
package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.network.exception.ApiException;

import io.reactivex.functions.Consumer;

/**
 * @des 统一处理异常
 */
public abstract class ErpErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        handleThrowable(throwable);
    }

    public void handleThrowable(Throwable throwable) {
        ApiException apiException = ErrorConverter.convert(throwable);
        onApiError(apiException);
    }

    public abstract void onApiError(ApiException apiException);
}
