/*
 * Deep-copies a HashMap: HashMap.clone gives the shallow snapshot to iterate, and a new
 * default-capacity HashMap receives each copied key and value, placed by the copied keys' own hash
 * codes.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class HashMapCloner extends MapCloner {
    @Override
    protected Map newEmpty(@NonNull Map snapshot) {
        return newHashMap((HashMap) snapshot);
    }

    @Override
    protected Map snapshot(@NonNull Map map) {
        return copyHashMap((HashMap) map);
    }

    protected HashMap copyHashMap(@NonNull HashMap original) {
        return (HashMap) original.clone();
    }

    protected HashMap newHashMap(@NonNull HashMap source) {
        return new HashMap();
    }
}
