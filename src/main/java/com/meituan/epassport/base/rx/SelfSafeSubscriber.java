package com.meituan.epassport.base.rx;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.utils.ErrorReporter;

import rx.Subscriber;
import rx.observers.SafeSubscriber;

/**
 * 在 onCompleted 之后忽略 onNext，并上报 onNext 中抛出的异常。
 *
 */

public class SelfSafeSubscriber<T> extends SafeSubscriber<T> {

    /**
     * Set after completion; any later onNext call is dropped instead of reaching downstream.
     */
    private boolean completed;

    private final Subscriber<? super T> downstream;

    public SelfSafeSubscriber(Subscriber<? super T> actual) {
        super(actual);
        downstream = actual;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        completed = true;
    }

    @Override
    public void onNext(T t) {
        // Exceptions from downstream onNext are always reported. In test mode they are rethrown;
        // otherwise they go to Exceptions.throwOrReport with this subscriber.
        try {
            if (!completed) {
                downstream.onNext(t);
            }
        } catch (Throwable throwable) {
            ErrorReporter.log("SelfSafeSubscriber", throwable);
            if (EPassport.isTestMode()) {
                throwable.printStackTrace();
                throw throwable;
            }
            rx.exceptions.Exceptions.throwOrReport(throwable, this);
        }
    }

}
