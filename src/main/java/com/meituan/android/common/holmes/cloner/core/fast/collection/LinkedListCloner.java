/*
 * Deep-copies a LinkedList: the shallow clone is the snapshot walked by CollectionCloner, and
 * copies are appended to a new empty list in the same order, minus any item whose copy is null.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.LinkedList;

public class LinkedListCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newLinkedList((LinkedList) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copyLinkedList((LinkedList) collection);
    }

    protected LinkedList copyLinkedList(@NonNull LinkedList original) {
        return (LinkedList) original.clone();
    }

    protected LinkedList newLinkedList(@NonNull LinkedList source) {
        return new LinkedList();
    }
}
