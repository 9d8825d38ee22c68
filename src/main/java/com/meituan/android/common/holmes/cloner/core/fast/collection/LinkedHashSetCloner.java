/*
 * Deep-copies a LinkedHashSet by iterating a shallow clone and adding each copied item to a new
 * LinkedHashSet.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.LinkedHashSet;

public class LinkedHashSetCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newLinkedHashSet((LinkedHashSet) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copyLinkedHashSet((LinkedHashSet) collection);
    }

    protected LinkedHashSet copyLinkedHashSet(@NonNull LinkedHashSet original) {
        return (LinkedHashSet) original.clone();
    }

    protected LinkedHashSet newLinkedHashSet(@NonNull LinkedHashSet source) {
        // Items are added in the snapshot's iteration order, so the copy keeps the source's
        // insertion order.
        return new LinkedHashSet();
    }
}
