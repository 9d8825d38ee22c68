/*
 * Declares an empty public class that has no members or behavior.
 */
package com.meituan.android.base.abtestsupport;

public class AbTestSupport {
}
