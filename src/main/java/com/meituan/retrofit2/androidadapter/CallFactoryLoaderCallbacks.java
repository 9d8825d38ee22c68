/*
 * Adapts LoaderManager callbacks to a CallLoader whose Call is built lazily. onCreateLoader wraps
 * createCall in a factory, and CallLoader later runs that factory on the AsyncTask thread pool.
 * onLoadFinished then unpacks the delivered LoadResult into onSuccess or onFailure. Subclasses
 * supply createCall and both outcome handlers, and may override shouldCacheResult.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.ng.retrofit2.Call;

public abstract class CallFactoryLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks {
    private final Context context;

    public CallFactoryLoaderCallbacks(Context context){
        this.context = context;
    }

    public final Loader<LoadResult<D>> onCreateLoader(final int id, final Bundle args) {
        CallLoader.CallFactory<D> factory = new CallLoader.CallFactory<D>() {
            @Override
            public Call<D> create() {
                // Runs on a background thread inside CallLoader, with the id and args captured
                // from this onCreateLoader call.
                return createCall(id, args);
            }
        };
        return new CallLoader<D>(context, factory, this.shouldCacheResult(id, args));
    }

    public abstract Call<D> createCall(int id, Bundle args);

    /**
     * Default true: when a load fails, the next start retries it instead of redelivering the
     * failure.
     */
    public boolean shouldCacheResult(int id, Bundle args){
        return true;
    }

    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks signature forces an unchecked cast to the loader's LoadResult
        // type.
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
