/*
 * Runs a Call as an Android Loader and caches its outcome as a LoadResult. On start it either
 * redelivers the cached result or enqueues a clone of the Call with itself as the callback;
 * onResponse and onFailure then store and deliver the outcome. When built from a CallFactory, the
 * Call is first created on the AsyncTask thread pool. Shared state is guarded by the loader's
 * monitor, and onAbandon cancels the in-flight call and drops the cached result.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;

import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.Callback;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.ng.retrofit2.exception.HttpException;

public final class CallLoader<D> extends Loader<LoadResult<D>> implements Callback<D> {
    /**
     * When true, a start after a failed load discards the failure and loads again instead of
     * redelivering it.
     */
    private final boolean cacheResult;
    private Call<D> call;
    private CallFactory<D> callFactory;
    /**
     * The clone that is actually enqueued; the original call stays unexecuted, so it can be cloned
     * again on each reload.
     */
    private Call<D> activeCall;
    /**
     * True while the factory runs on the background thread, so a second start does not launch
     * another creation.
     */
    private boolean creatingCall;
    private LoadResult<D> result;

    public CallLoader(@NonNull Context context, @NonNull Call<D> call, boolean cacheResult){
        super(context);
        this.cacheResult = cacheResult;
        this.call = call;
    }

    public CallLoader(@NonNull Context context, @NonNull CallFactory<D> callFactory, boolean cacheResult){
        super(context);
        this.cacheResult = cacheResult;
        this.call = null;
        this.callFactory = callFactory;
    }

    protected synchronized void onStartLoading() {
        if (call != null && call.isCanceled()) {
            deliverCancellation();
            return;
        }

        // Load again when there is no result yet, or when the last load failed and reloading is enabled
        if (result == null || (!result.isSuccess() && cacheResult)) {
            // A load is already in flight (a call is enqueued or being created), so this start
            // waits for its callback instead of starting a duplicate.
            if (result == null && (activeCall != null || creatingCall)) {
                return;
            }
            // Clears a cached failure so the retry does not redeliver it.
            result = null;
            if (call != null) {
                activeCall = call.clone();
                activeCall.enqueue(this);
            } else if (callFactory != null) {
                creatingCall = true;
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CallLoader.this) {
                            // The loader may be abandoned before the task runs; checking first
                            // skips building a Call nobody will receive.
                            if (isAbandoned()) {
                                creatingCall = false;
                                return;
                            }
                        }

                        // Created outside the lock, so a slow factory does not block the loader's
                        // synchronized methods.
                        Call<D> created = callFactory.create();
                        synchronized (CallLoader.this) {
                            creatingCall = false;
                            call = created;
                            // If the factory returns null, the loader stays idle with no result; a
                            // call created after abandonment is kept but not enqueued.
                            if (call != null && !isAbandoned()) {
                                activeCall = call.clone();
                                activeCall.enqueue(CallLoader.this);
                            }
                        }
                    }
                });
            }
            return;
        }

        // A cached success, or a failure when retries are off, is redelivered without a new
        // request.
        deliverResult(result);
    }

    public synchronized void onResponse(Call<D> call, Response<D> response) {
        if (response != null && response.isSuccessful()) {
            result = LoadResult.success(response.body());
        } else {
            // A response that is not successful becomes a failure carrying an HttpException built
            // from that response.
            result = LoadResult.failure(new HttpException(response));
        }
        deliverResult(result);
    }

    public synchronized void onFailure(Call<D> call, Throwable t) {
        result = LoadResult.failure(t);
        deliverResult(result);
    }

    protected synchronized void onAbandon() {
        if (activeCall != null) {
            if (!activeCall.isCanceled()) {
                activeCall.cancel();
            }
            activeCall = null;
        }
        // Dropping the result makes the next start load from scratch.
        result = null;
    }

    public interface CallFactory<D> {
        Call<D> create();
    }
}
