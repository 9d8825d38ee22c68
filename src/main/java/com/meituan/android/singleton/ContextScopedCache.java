/*
 * Caches one value per Context in a WeakHashMap, creating each value lazily under the instance
 * lock; an entry can be dropped once its context is garbage-collected.
 */
package com.meituan.android.singleton;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class ContextScopedCache<T> {
    private WeakHashMap<Context, T> cache = new WeakHashMap<>();

    public T getForContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        synchronized (this) {
            T t = cache.get(context);
            if (t == null) {
                // The factory gets only a weak reference, so the value need not hold the context
                // strongly; a null result is not stored and is created again next time.
                t = createForContext(new WeakReference<>(context));
                if (t != null) {
                    cache.put(context, t);
                }
            }
            return t;
        }
    }

    protected abstract T createForContext(WeakReference<Context> weakReference);
}
