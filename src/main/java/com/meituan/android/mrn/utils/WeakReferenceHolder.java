/*
 * Keeps a value only through a WeakReference, so holding this object does not stop the value from
 * being garbage collected.
 */
package com.meituan.android.mrn.utils;

import java.lang.ref.WeakReference;

/**
 * 实现弱引用模板类
 *
 * @param <T> 泛型变量
 */
public class WeakReferenceHolder<T> {

    protected WeakReference<T> reference;

    public WeakReferenceHolder(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    public T getReference() {
        return reference == null ? null : reference.get();
    }

}
