/*
 * Stand-in for the developer tool's CustomLocationHelper (the maker's internal-test custom location,
 * not served by any registry): no custom location can be set here, so it is never enabled.
 */
package com.sankuai.meituan.dev.customLocation;

import android.content.Context;

public class CustomLocationHelper {
    public static boolean isEnabled() {
        return false;
    }

    public static void disable() {
    }

    public static void init(Context context, Object masterLocator) {
    }
}
