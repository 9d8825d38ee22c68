/*
 * Declares a lookup of string values by key, with an overload that takes an extra isCta flag.
 */
package com.meituan.android.base.analyse;

public interface AnalyseValueProvider {

    String getValue(String key);

    String getValue(String key, boolean isCta);

}
