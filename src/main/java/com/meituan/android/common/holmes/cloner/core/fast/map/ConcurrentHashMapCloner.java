/*
 * Deep-copies a ConcurrentHashMap into a new default-sized ConcurrentHashMap.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newConcurrentHashMap((ConcurrentHashMap) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copyConcurrentHashMap((ConcurrentHashMap) map);
    }

    protected ConcurrentHashMap newConcurrentHashMap(@NonNull ConcurrentHashMap source) {
        return new ConcurrentHashMap();
    }

    protected ConcurrentHashMap copyConcurrentHashMap(@NonNull ConcurrentHashMap original) {
        // No copy is made: the live map itself is the snapshot, and iterating a ConcurrentHashMap
        // stays valid under concurrent writes, reflecting some, all or none of them.
        return original;
    }

}
