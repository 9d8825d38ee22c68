/*
 * Deep-copies a LinkedHashMap by iterating a shallow clone into a new LinkedHashMap.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkedHashMapCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newLinkedHashMap((LinkedHashMap) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copyLinkedHashMap((LinkedHashMap) map);
    }

    protected LinkedHashMap copyLinkedHashMap(@NonNull LinkedHashMap original) {
        return (LinkedHashMap) original.clone();
    }

    protected LinkedHashMap newLinkedHashMap(@NonNull LinkedHashMap source) {
        // Entries are put in the snapshot's iteration order, so the copy iterates in that same
        // order.
        return new LinkedHashMap();
    }
}
