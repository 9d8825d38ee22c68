/*
 * Runs an RxJava Observable as an Android Loader. The first start subscribes with itself as the
 * Observer, and each onNext or onError is wrapped in a LoadResult, cached and delivered. Later
 * starts redeliver the cache, or resubscribe after a failure when cacheResult is true. onAbandon
 * unsubscribes.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RxLoader<D> extends Loader<LoadResult<D>> implements Observer<D> {
    private final boolean cacheResult;
    private final Observable<D> observable;
    private LoadResult<D> result;
    private Subscription subscription;

    public RxLoader(Context context, Observable<D> observable, boolean cacheResult) {
        super(context);
        // Results are observed on the main thread, so the Observer methods and deliverResult run
        // there.
        this.observable = observable.observeOn(AndroidSchedulers.mainThread());
        this.cacheResult = cacheResult;
    }

    protected void onStartLoading() {
        // There is no subscription on the first start, or after onAbandon has cleared it.
        if (this.subscription == null) {
            this.subscription = this.observable.subscribe(this);
        } else if (this.result != null) {
            if (!result.isSuccess() && this.cacheResult) {
                this.result = null;
                // A stream that ended in onError has already terminated, so a fresh subscription
                // is needed for the retry.
                this.subscription = this.observable.subscribe(this);
            } else {
                this.deliverResult(this.result);
            }
        }
    }

    public void onCompleted() {

    }

    public void onError(Throwable throwable) {
        this.result = LoadResult.failure(throwable);
        this.deliverResult(this.result);
    }

    public void onNext(D data) {
        // Each emission replaces the cached result, so a multi-item Observable delivers every
        // item, and a restart redelivers only the last.
        this.result = LoadResult.success(data);
        this.deliverResult(this.result);
    }

    protected void onAbandon() {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
    }


}
