/*
 * A holder that cannot be instantiated and has no members besides its private constructor.
 */
package com.meituan.retrofit2.androidadapter;

public final class AdapterUtils {
    private AdapterUtils(){}
}
