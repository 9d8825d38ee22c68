/*
 * Same steps as the platform ArraySet cloner but for android.support.v4.util.ArraySet: the copy
 * constructor takes a shallow snapshot, and a new set presized to its size receives the
 * deep-copied items.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;

import java.util.Collection;

public class SupportArraySetCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newSupportArraySet((ArraySet) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copySupportArraySet((ArraySet) collection);
    }

    protected ArraySet copySupportArraySet(@NonNull ArraySet original) {
        return new ArraySet(original);
    }

    protected ArraySet newSupportArraySet(@NonNull ArraySet source) {
        return new ArraySet(source.size());
    }
}
