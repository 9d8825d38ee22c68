/*
 * Stand-in for the badge SDK's CustomizedProvider (com.meituan.android.common.badge, no files
 * here): one category of the app's own fields.
 */
package com.meituan.android.common.badge;

import java.util.Map;

public interface CustomizedProvider {
    String category();

    Map<String, String> urgentInfo();

    Map<String, String> normalInfo();
}
