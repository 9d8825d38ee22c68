package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.af;

import java.util.Hashtable;
import java.util.Map;

public class HashtableCloner extends MapCloner {
    @Override
    protected Map copyEmpty(@af Map empty) {
        return newHashtable((Hashtable) empty);
    }

    @Override
    protected Map newEmpty(@af Map map) {
        // The snapshot is a shallow clone for deepCopy to iterate.
        return copyHashtable((Hashtable) map);
    }

    protected Hashtable copyHashtable(@af Hashtable original) {
        return (Hashtable) original.clone();
    }

    protected Hashtable newHashtable(@af Hashtable source) {
        // Starts at default capacity; the source size is not used.
        return new Hashtable();
    }
}
