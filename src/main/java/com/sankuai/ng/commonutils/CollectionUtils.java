package com.sankuai.ng.commonutils;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具类
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 任一集合为空即返回true
     */
    public static boolean isEmpty(Collection<?> collection, Collection<?>... others) {
        if (isEmpty(collection)) {
            return true;
        }
        if (others != null) {
            for (Collection<?> other : others) {
                if (isEmpty(other)) {
                    return true;
                }
            }
        }
        return false;
    }
}
