/*
 * Deep-copies a HashSet: HashSet.clone gives the shallow snapshot to iterate, and a fresh
 * default-capacity HashSet receives the copied items, placed by the copies' own hash codes.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.HashSet;

public class HashSetCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newHashSet((HashSet) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copyHashSet((HashSet) collection);
    }

    protected HashSet copyHashSet(@NonNull HashSet original) {
        return (HashSet) original.clone();
    }

    protected HashSet newHashSet(@NonNull HashSet source) {
        return new HashSet();
    }
}
