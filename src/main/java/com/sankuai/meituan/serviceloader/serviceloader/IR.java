/*
 * Keeps a public static set that class loading seeds with the ServiceLoader class object, and
 * nothing here changes it afterwards.
 */
package com.sankuai.meituan.serviceloader.serviceloader;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashSet;
import java.util.Set;

public final class IR {

    public static final Set resources = new HashSet();

    static {
        resources.add(ServiceLoader.class);
    }
}
