/*
 * Base for Flowable subscribers: onError converts every throwable with ErrorConverter and hands it
 * to onApiError, completion does nothing, and subclasses still implement onSubscribe and onNext.
 */
package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.network.exception.ApiException;

import io.reactivex.FlowableSubscriber;

/**
 * @des 统一处理onError异常
 */
public abstract class ErpErrorObserver<T> implements FlowableSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        ApiException apiException = com.sankuai.ng.common.network.rx.ErrorConverter.convert(e);
        onApiError(apiException);
    }

    public abstract void onApiError(ApiException apiException);

    @Override
    public void onComplete() {

    }

}
