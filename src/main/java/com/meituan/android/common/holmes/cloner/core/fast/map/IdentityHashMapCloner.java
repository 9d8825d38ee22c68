/*
 * Deep-copies an IdentityHashMap: the clone is the shallow snapshot to iterate, and a new map,
 * which also compares keys by reference rather than equals, receives each copied key with its
 * copied value.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;

import java.util.IdentityHashMap;
import java.util.Map;

public class IdentityHashMapCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newIdentityHashMap((IdentityHashMap) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copyIdentityHashMap((IdentityHashMap) map);
    }

    protected IdentityHashMap copyIdentityHashMap(@NonNull IdentityHashMap original) {
        return (IdentityHashMap) original.clone();
    }

    protected IdentityHashMap newIdentityHashMap(@NonNull IdentityHashMap source) {
        return new IdentityHashMap();
    }
}
