package com.meituan.sankuai.cep.component.nativephotokit.utils;

import java.util.Collection;

/**
 * 集合工具
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
