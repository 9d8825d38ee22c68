package com.meituan.epassport.base.rx;

import rx.Subscriber;

/**
 * Abstract subscriber.
 *
 */

public abstract class AbstractSubscriber<T> extends n<T> {
    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onNext(T t);

    @Override
    public void onCompleted() {

    }
}
