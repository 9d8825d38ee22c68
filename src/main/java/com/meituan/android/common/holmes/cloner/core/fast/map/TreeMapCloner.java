package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.af;

import java.util.Map;
import java.util.TreeMap;

public class TreeMapCloner extends MapCloner {
    @Override
    protected Map copyEmpty(@af Map empty) {
        return newTreeMap((TreeMap) empty);
    }

    @Override
    protected Map newEmpty(@af Map map) {
        // The snapshot is a shallow clone for deepCopy to iterate.
        return copyTreeMap((TreeMap) map);
    }

    protected TreeMap copyTreeMap(@af TreeMap original) {
        return (TreeMap) original.clone();
    }

    protected TreeMap newTreeMap(@af TreeMap source) {
        // Uses natural ordering, so copied keys must be Comparable.
        return new TreeMap();
    }
}
