/*
 * Template for deep-copying a collection: a subclass supplies a shallow snapshot of the source and
 * an empty collection of the same kind, and deepCopy fills the empty one with a deep copy of each
 * snapshot item. Because the loop walks the snapshot, changes made to the source while copying
 * don't reach it.
 */
package com.meituan.android.common.holmes.cloner.core.fast.collection;

import android.support.annotation.NonNull;

import com.meituan.android.common.holmes.cloner.core.CloneContext;
import com.meituan.android.common.holmes.cloner.core.Cloner;

import java.util.Collection;
import java.util.Map;

public abstract class CollectionCloner<T extends Collection> implements Cloner {

    @Override
    public Object deepCopy(@NonNull Object obj, @NonNull CloneContext context, @NonNull Map<Object, Object> copied) throws IllegalAccessException, InstantiationException {
        T collection = (T) obj;
        // Items are read from the shallow snapshot that snapshot() returns, and newEmpty builds the
        // empty target from it.
        T snapshot = snapshot(collection);
        T copy = newEmpty(snapshot);
        for (Object item : snapshot) {
            // Each item goes back through the context with the same copied map, so the context
            // decides how that item is copied.
            Object value = context.deepCopy(item, copied);
            // An item whose copy comes back null is left out, so three items with a null middle
            // copy give a two-item result.
            if (value != null)
                copy.add(value);
        }
        return copy;
    }

    protected abstract T newEmpty(@NonNull T snapshot);

    protected abstract T snapshot(@NonNull T collection);
}
