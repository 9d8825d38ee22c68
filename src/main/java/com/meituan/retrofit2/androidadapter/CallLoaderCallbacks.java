/*
 * Adapts LoaderManager callbacks to a CallLoader built around a Call that the subclass creates
 * immediately in onCreateLoader, on the caller's thread. Each delivered LoadResult is then split
 * into onSuccess or onFailure. Subclasses supply createCall and both handlers, and may override
 * shouldCacheResult.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.ng.retrofit2.Call;

public abstract class CallLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks {
    private final Context context;

    public CallLoaderCallbacks(Context context){
        this.context = context;
    }

    public final Loader<LoadResult<D>> onCreateLoader(int id, Bundle args) {
        return new CallLoader<D>(context, this.createCall(id, args), this.shouldCacheResult(id, args));
    }

    public abstract Call<D> createCall(int id, Bundle args);

    /**
     * Default true: a failed result is retried on the next start rather than redelivered.
     */
    public boolean shouldCacheResult(int id, Bundle args) {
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
