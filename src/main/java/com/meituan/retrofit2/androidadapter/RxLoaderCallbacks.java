/*
 * Adapts LoaderManager callbacks to an RxLoader. onCreateLoader takes the subclass's Observable,
 * subscribes it on the io scheduler and observes it on the main thread. onLoadFinished splits each
 * delivered LoadResult into onSuccess or onFailure. Subclasses supply createObservable and both
 * outcome handlers, and may override shouldCacheResult.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RxLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks {
    private final Context context;

    public RxLoaderCallbacks(Context context){
        this.context = context;
    }

    public final Loader<LoadResult<D>> onCreateLoader(int id, Bundle args) {
        // RxLoader adds its own main-thread observeOn on top of this one.
        Observable<D> observable = this.createObservable(id, args).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return new RxLoader<D>(context, observable, this.shouldCacheResult(id, args));
    }

    public abstract Observable<D> createObservable(int id, Bundle args);

    public boolean shouldCacheResult(int id, Bundle args) {
        // Default true: a failed load is retried on the next start.
        return true;
    }

    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast required by the raw LoaderCallbacks interface.
        this.dispatchResult(loader, (LoadResult<D>) data);
    }

    public final void dispatchResult(Loader<LoadResult<D>> loader, LoadResult<D> result) {
        if (result.isSuccess()) {
            this.onSuccess(loader, result.getValue());
        } else {
            this.onFailure(loader, result.getError());
        }
    }

    public void onLoaderReset(Loader loader) {
    }

    public abstract void onSuccess(Loader loader, D d);

    public abstract void onFailure(Loader loader, Throwable t);
}
