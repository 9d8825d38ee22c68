/*
 * Deep-copies a Hashtable: the synchronized Hashtable.clone yields the shallow snapshot that
 * MapCloner iterates, and a new default-capacity Hashtable receives the copied entries.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;

import java.util.Hashtable;
import java.util.Map;

public class HashtableCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newHashtable((Hashtable) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copyHashtable((Hashtable) map);
    }

    protected Hashtable copyHashtable(@NonNull Hashtable original) {
        return (Hashtable) original.clone();
    }

    protected Hashtable newHashtable(@NonNull Hashtable source) {
        return new Hashtable();
    }
}
