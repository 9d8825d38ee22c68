/*
 * Deep-copies an android.util.ArraySet, which exists from API level 23, the level named in the
 * annotation. The copy constructor takes a shallow snapshot to iterate, and a new set presized to
 * its size receives the deep-copied items.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.ArraySet;

import java.util.Collection;

@TargetApi(Build.VERSION_CODES.M)
public class ArraySetCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newArraySet((ArraySet) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copyArraySet((ArraySet) collection);
    }

    protected ArraySet copyArraySet(@NonNull ArraySet original) {
        return new ArraySet(original);
    }

    protected ArraySet newArraySet(@NonNull ArraySet source) {
        return new ArraySet(source.size());
    }
}
