/*
 * Base RxJava Observer whose onSubscribe and onComplete do nothing, so a subclass implements
 * onNext and onApiError, and errors arrive already converted by ExceptionConverter. The Disposable
 * is not kept, so cancelling needs an onSubscribe override.
 */
package com.sankuai.erp.mstore.base.net.rx;

import com.sankuai.erp.mstore.base.net.exception.ApiException;
import com.sankuai.erp.mstore.base.net.exception.ExceptionConverter;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * onError()默认将异常转换为ApiException后交给onApiError()，若需要原始异常则直接覆写onError()即可。
 */

public abstract class ErpObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        onApiError(ExceptionConverter.convert(e));
    }

    @Override
    public void onComplete() {

    }

    public abstract void onApiError(ApiException error);
}
