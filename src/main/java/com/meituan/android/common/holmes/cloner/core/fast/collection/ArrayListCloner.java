/*
 * Deep-copies an ArrayList for CollectionCloner: a shallow clone serves as the snapshot that is
 * iterated, and an empty list sized to it receives the deep-copied items in order.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayListCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newArrayList((ArrayList) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copyArrayList((ArrayList) collection);
    }

    protected ArrayList copyArrayList(@NonNull ArrayList original) {
        return (ArrayList) original.clone();
    }

    protected ArrayList newArrayList(@NonNull ArrayList source) {
        // Presized to the snapshot's element count, so adding the copies needs no regrowth.
        return new ArrayList(source.size());
    }
}
