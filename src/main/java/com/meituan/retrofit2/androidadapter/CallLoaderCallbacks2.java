/*
 * Runs a retrofit Call through a support-library loader and splits its outcome into success and
 * error callbacks. onCreateLoader wraps the subclass's createCall in a factory for a CallLoader,
 * and onLoadFinished casts the delivered data and hands it to dispatchResult, which picks the
 * callback.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.ng.retrofit2.Call;

public abstract class CallLoaderCallbacks2<D> implements LoaderManager.LoaderCallbacks {
    private final Context context;

    public CallLoaderCallbacks2(Context context) {
        this.context = context;
    }

    /**
     * The call is not created here; the loader asks the provider for it when loading starts.
     */
    @Override
    public final Loader<LoadResult<D>> onCreateLoader(final int id, final Bundle bundle) {
        // The anonymous factory captures id and bundle, so the call is built from the same
        // arguments this loader was created with.
        CallLoader.CallFactory<D> callProvider = new CallLoader.CallFactory<D>() {
            @Override
            public Call<D> create() {
                return CallLoaderCallbacks2.this.createCall(id, bundle);
            }
        };
        return new CallLoader<>(
            context,
            callProvider,
            shouldRetainResult(id, bundle)
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // Unchecked cast. The loader comes from onCreateLoader, so the data is a LoadResult<D>.
        dispatchResult(loader, (LoadResult<D>) result);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * A successful result passes only its value to onSuccess, and a failed one only its error to
     * onError; a null result throws here.
     */
    public final void dispatchResult(Loader<LoadResult<D>> loader, LoadResult<D> result) {
        if (result.isSuccess()) {
            this.onSuccess(loader, result.getValue());
        } else {
            this.onError(loader, result.getError());
        }
    }

    public abstract Call<D> createCall(int id, Bundle params);

    public abstract void onSuccess(Loader loader, D result);

    public abstract void onError(Loader loader, Throwable e);

    /**
     * The default true is handed to every CallLoader; subclasses may override it to decide per id
     * and params.
     */
    public boolean shouldRetainResult(int id, Bundle params) {
        return true;
    }
}
