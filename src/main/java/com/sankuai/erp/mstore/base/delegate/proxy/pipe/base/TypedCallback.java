/*
 * The base for callbacks that receive either a typed result or an error. The constructor records
 * the first type argument of the subclass's direct generic superclass.
 */
package com.sankuai.erp.mstore.base.delegate.proxy.pipe.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypedCallback<T> {
    private Type actualType;

    public TypedCallback() {
        try {
            ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
            actualType = superClass.getActualTypeArguments()[0];
        } catch (Throwable e) {
            // When the direct superclass is not parameterized, for example an anonymous raw
            // TypedCallback subclass, the cast throws and the type falls back to Void.class.
            actualType = Void.class;
        }
    }

    protected abstract void onSuccess(T result);

    public abstract void onError(Throwable t);
}
