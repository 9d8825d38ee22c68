package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.af;
import android.support.v4.util.ArraySet;

import java.util.Collection;

/**
 * Support-library counterpart of ArraySetCloner, carrying no target API annotation.
 */
public class SupportArraySetCloner extends CollectionCloner {
    @Override
    protected Collection copyEmpty(@af Collection empty) {
        return newSupportArraySet((ArraySet) empty);
    }

    @Override
    protected Collection newEmpty(@af Collection collection) {
        // The snapshot shares element references with the original; only the set itself is new.
        return copySupportArraySet((ArraySet) collection);
    }

    protected ArraySet copySupportArraySet(@af ArraySet original) {
        return new ArraySet(original);
    }

    protected ArraySet newSupportArraySet(@af ArraySet source) {
        return new ArraySet(source.size());
    }
}
