/*
 * Base Rx subscriber that forwards each onNext item to an overridable onSuccess hook, ignores
 * completion, and leaves onError abstract for subclasses.
 */
package com.meituan.epassport.base.rx;

import rx.Subscriber;

/**
 * Abstract subscriber.
 *
 */

public abstract class AbstractSubscriber<T> extends Subscriber<T> {
    @Override
    public abstract void onError(Throwable e);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    @Override
    public void onCompleted() {

    }
}
