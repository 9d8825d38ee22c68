/*
 * Static entry point that creates the two action sheet builders, each bound to the given context;
 * the private constructor blocks instantiation.
 */
package com.meituan.erp.widgets.actionsheet.builder;

import android.content.Context;

public final class ActionSheetBuilders {
    private ActionSheetBuilders() {
    }

    public static ObjectActionSheetBuilder objectBuilder(Context context) {
        return new ObjectActionSheetBuilder(context);
    }

    public static ItemActionSheetBuilder itemBuilder(Context context) {
        return new ItemActionSheetBuilder(context);
    }

}
