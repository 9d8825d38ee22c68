/*
 * Deep-copies a TreeSet: the clone is the snapshot that is iterated, and the empty target shares
 * its comparator so copied items are placed by the same ordering.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.TreeSet;

public class TreeSetCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newTreeSet((TreeSet) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copyTreeSet((TreeSet) collection);
    }

    protected TreeSet copyTreeSet(@NonNull TreeSet original) {
        // A clone keeps the source's comparator, which newTreeSet then reads from this snapshot.
        return (TreeSet) original.clone();
    }

    protected TreeSet newTreeSet(@NonNull TreeSet source) {
        // Uses the source's comparator, or natural ordering if it has none.
        return new TreeSet(source.comparator());
    }
}
