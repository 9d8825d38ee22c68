/*
 * Deep-copies a Vector: Vector.clone, which is synchronized, yields the shallow snapshot, and a
 * new Vector presized to that count receives the copied items in order.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Vector;

public class VectorCloner extends CollectionCloner {
    @Override
    protected Collection newEmpty(@NonNull Collection snapshot) {
        return newVector((Vector) snapshot);
    }

    @Override
    protected Collection snapshot(@NonNull Collection collection) {
        return copyVector((Vector) collection);
    }

    protected Vector copyVector(@NonNull Vector original) {
        return (Vector) original.clone();
    }

    protected Vector newVector(@NonNull Vector source) {
        return new Vector(source.size());
    }
}
