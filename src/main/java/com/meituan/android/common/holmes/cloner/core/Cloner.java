package com.meituan.android.common.holmes.cloner.core;

import java.util.Map;

/**
 * Deep copy of one kind of object; copies of its parts go through the context.
 */
public interface Cloner {
    /**
     * @param copied the copies made so far in this run, by original (identity)
     */
    Object deepCopy(Object obj, CloneContext context, Map<Object, Object> copied)
            throws IllegalAccessException, InstantiationException;
}
