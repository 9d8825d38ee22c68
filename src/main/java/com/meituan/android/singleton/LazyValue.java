/*
 * Computes a value on the first get() with double-checked locking on a volatile field; a null
 * result is recomputed on the next call.
 */
package com.meituan.android.singleton;

public abstract class LazyValue<T> {
    private volatile T value;

    public T get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

    protected abstract T create();
}
