/*
 * Deep-copies a TreeMap: the clone is the snapshot whose entries are iterated, and the empty
 * target is built with the snapshot's comparator so copied keys sort the same way.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

public class TreeMapCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newTreeMap((TreeMap) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copyTreeMap((TreeMap) map);
    }

    protected TreeMap copyTreeMap(@NonNull TreeMap original) {
        // The clone keeps the comparator, which newTreeMap reads from this snapshot.
        return (TreeMap) original.clone();
    }

    protected TreeMap newTreeMap(@NonNull TreeMap source) {
        // Uses the source's comparator, or natural ordering when it has none.
        return new TreeMap(source.comparator());
    }
}
