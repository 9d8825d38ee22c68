package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.af;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Snapshots the list with a shallow clone, then fills a presized empty list with deep copies of
 * the items.
 */
public class ArrayListCloner extends CollectionCloner {
    @Override
    protected Collection copyEmpty(@af Collection empty) {
        return newArrayList((ArrayList) empty);
    }

    @Override
    protected Collection newEmpty(@af Collection collection) {
        return copyArrayList((ArrayList) collection);
    }

    protected ArrayList copyArrayList(@af ArrayList original) {
        return (ArrayList) original.clone();
    }

    protected ArrayList newArrayList(@af ArrayList source) {
        // Presized to the snapshot, so adding copied items does not regrow the list.
        return new ArrayList(source.size());
    }
}
