package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.af;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapCloner extends MapCloner {
    @Override
    protected Map copyEmpty(@af Map empty) {
        return newConcurrentHashMap((ConcurrentHashMap) empty);
    }

    @Override
    protected Map newEmpty(@af Map map) {
        return copyConcurrentHashMap((ConcurrentHashMap) map);
    }

    protected ConcurrentHashMap newConcurrentHashMap(@af ConcurrentHashMap source) {
        return new ConcurrentHashMap();
    }

    /**
     * Returns the map itself, so deepCopy iterates the live map, whose iterator does not throw on
     * concurrent changes.
     */
    protected ConcurrentHashMap copyConcurrentHashMap(@af ConcurrentHashMap original) {
        return original;
    }

}
