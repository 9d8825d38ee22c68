package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.af;

import java.util.Collection;
import java.util.TreeSet;

public class TreeSetCloner extends CollectionCloner {
    @Override
    protected Collection copyEmpty(@af Collection empty) {
        return newTreeSet((TreeSet) empty);
    }

    @Override
    protected Collection newEmpty(@af Collection collection) {
        // The snapshot is a shallow clone, which iterates in sorted order.
        return copyTreeSet((TreeSet) collection);
    }

    protected TreeSet copyTreeSet(@af TreeSet original) {
        return (TreeSet) original.clone();
    }

    protected TreeSet newTreeSet(@af TreeSet source) {
        // Uses natural ordering, so copied elements must be Comparable.
        return new TreeSet();
    }
}
