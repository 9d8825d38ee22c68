package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.LinkedList;

public class LinkedListCloner extends CollectionCloner {
    @Override
    protected Collection copyEmpty(@NonNull Collection empty) {
        return newLinkedList((LinkedList) empty);
    }

    @Override
    protected Collection newEmpty(@NonNull Collection collection) {
        // The snapshot is a shallow clone, and items are appended in its order, so list order is
        // kept.
        return copyLinkedList((LinkedList) collection);
    }

    protected LinkedList copyLinkedList(@NonNull LinkedList original) {
        return (LinkedList) original.clone();
    }

    protected LinkedList newLinkedList(@NonNull LinkedList source) {
        // A linked list has no capacity to presize.
        return new LinkedList();
    }
}
