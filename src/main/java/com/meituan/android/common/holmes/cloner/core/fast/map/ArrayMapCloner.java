/*
 * Deep-copies an android.util.ArrayMap for MapCloner: the copy constructor makes the snapshot
 * whose entries are iterated, and a new map presized to its size receives the copied pairs. The
 * annotation names API level 19.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ArrayMapCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newArrayMap((ArrayMap) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copyArrayMap((ArrayMap) map);
    }

    protected ArrayMap copyArrayMap(@NonNull ArrayMap original) {
        return new ArrayMap(original);
    }

    protected ArrayMap newArrayMap(@NonNull ArrayMap source) {
        return new ArrayMap(source.size());
    }
}
