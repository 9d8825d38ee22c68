package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.af;

import java.util.Collection;
import java.util.LinkedHashSet;

public class LinkedHashSetCloner extends CollectionCloner {
    @Override
    protected Collection copyEmpty(@af Collection empty) {
        return newLinkedHashSet((LinkedHashSet) empty);
    }

    @Override
    protected Collection newEmpty(@af Collection collection) {
        // The snapshot is a shallow clone, and copies are added in its insertion order, so the new
        // set keeps that order.
        return copyLinkedHashSet((LinkedHashSet) collection);
    }

    protected LinkedHashSet copyLinkedHashSet(@af LinkedHashSet original) {
        return (LinkedHashSet) original.clone();
    }

    protected LinkedHashSet newLinkedHashSet(@af LinkedHashSet source) {
        return new LinkedHashSet();
    }
}
