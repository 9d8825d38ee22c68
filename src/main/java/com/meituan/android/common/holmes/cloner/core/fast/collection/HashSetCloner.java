package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.af;

import java.util.Collection;
import java.util.HashSet;

public class HashSetCloner extends CollectionCloner {
    @Override
    protected Collection copyEmpty(@af Collection empty) {
        return newHashSet((HashSet) empty);
    }

    @Override
    protected Collection newEmpty(@af Collection collection) {
        // The snapshot is a shallow clone that deepCopy iterates to fill the new set.
        return copyHashSet((HashSet) collection);
    }

    protected HashSet copyHashSet(@af HashSet original) {
        return (HashSet) original.clone();
    }

    protected HashSet newHashSet(@af HashSet source) {
        // Starts at default capacity; the source size is not used.
        return new HashSet();
    }
}
