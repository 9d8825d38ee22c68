package com.meituan.android.turbo.converter;

import android.util.SparseIntArray;

import java.lang.reflect.Type;

/**
 * SparseIntArray as {"mSize":n,"mKeys":[...],"mValues":[...]}, keys ascending, values parallel to them.
 */
public class SparseIntArrayConverter extends SparseArrayConverter {

    public static final Converter2 INSTANCE = new SparseIntArrayConverter();

    @Override
    protected Type valueType(Type type) {
        return Integer.class;
    }

    @Override
    protected int size(Object sparse) {
        return ((SparseIntArray) sparse).size();
    }

    @Override
    protected int keyAt(Object sparse, int index) {
        return ((SparseIntArray) sparse).keyAt(index);
    }

    @Override
    protected Object valueAt(Object sparse, int index) {
        return ((SparseIntArray) sparse).valueAt(index);
    }

    @Override
    protected Object create(int size) {
        return new SparseIntArray(size);
    }

    @Override
    protected void put(Object sparse, int key, Object value) {
        ((SparseIntArray) sparse).put(key, (Integer) value);
    }
}
