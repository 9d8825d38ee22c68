/*
 * Template for deep-copying a map: a subclass supplies a snapshot of the source and an empty map
 * of the same kind, and deepCopy puts a deep copy of every snapshot key and value into it, each
 * passed through the context with the shared copied map. Entries whose copied key is null are
 * dropped.
 */
package com.meituan.android.common.holmes.cloner.core.fast.map;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.holmes.cloner.core.CloneContext;
import com.meituan.android.common.holmes.cloner.core.Cloner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MapCloner<T extends Map> implements Cloner {

    @Override
    public Object deepCopy(@NonNull Object obj, @NonNull CloneContext context, @NonNull Map<Object, Object> copied) throws IllegalAccessException, InstantiationException {
        T map = (T) obj;
        // Entries are read from the snapshot that snapshot() returns, not from the source.
        T snapshot = snapshot(map);
        T copy = newEmpty(snapshot);
        for (Object entry : snapshot.entrySet()) {
            Map.Entry map_entry = (Map.Entry) entry;
            Object key = context.deepCopy(map_entry.getKey(), copied);
            Object value = context.deepCopy(map_entry.getValue(), copied);
            // ConcurrentHashMap rejects null keys and values, so here an entry is kept only when
            // both copies are non-null.
            if(snapshot instanceof ConcurrentHashMap){
                if(key!=null && value!=null)
                    copy.put(key, value);
            }else{
                // Other map kinds take any non-null key, paired with its copied value even when
                // that is null.
                if(key!=null){
                    if(key instanceof String && !TextUtils.isEmpty((String)key)){
                        copy.put(key, value);
                        continue;
                    }
                    copy.put(key, value);
                }
            }
        }
        return copy;
    }

    protected abstract T newEmpty(@NonNull T snapshot);

    protected abstract T snapshot(@NonNull T map);

}
