/*
 * Deep-copies the support-library ArrayMap: its copy constructor gives the shallow snapshot that
 * MapCloner iterates, and a new ArrayMap presized to that size receives each copied key and value.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class SupportArrayMapCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newSupportArrayMap((ArrayMap) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copySupportArrayMap((ArrayMap) map);
    }

    protected ArrayMap copySupportArrayMap(@NonNull ArrayMap original) {
        return new ArrayMap(original);
    }

    protected ArrayMap newSupportArrayMap(@NonNull ArrayMap source) {
        return new ArrayMap(source.size());
    }
}
