package com.sankuai.erp.mstore.base.utils;

/**
 * Holds one instance, made by create() on the first get(), safely across threads.
 */
public abstract class LazySingleton<T> {

    private volatile T instance;

    protected abstract T create();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = create();
                    instance = result;
                }
            }
        }
        return result;
    }
}
