package com.meituan.android.turbo.converter;

import android.util.SparseBooleanArray;

import java.lang.reflect.Type;

/**
 * SparseBooleanArray as {"mSize":n,"mKeys":[...],"mValues":[...]}, keys ascending, values parallel to them.
 */
public class SparseBooleanArrayConverter extends SparseArrayConverter {

    public static final Converter2 INSTANCE = new SparseBooleanArrayConverter();

    @Override
    protected Type valueType(Type type) {
        return Boolean.class;
    }

    @Override
    protected int size(Object sparse) {
        return ((SparseBooleanArray) sparse).size();
    }

    @Override
    protected int keyAt(Object sparse, int index) {
        return ((SparseBooleanArray) sparse).keyAt(index);
    }

    @Override
    protected Object valueAt(Object sparse, int index) {
        return ((SparseBooleanArray) sparse).valueAt(index);
    }

    @Override
    protected Object create(int size) {
        return new SparseBooleanArray(size);
    }

    @Override
    protected void put(Object sparse, int key, Object value) {
        ((SparseBooleanArray) sparse).put(key, (Boolean) value);
    }
}
