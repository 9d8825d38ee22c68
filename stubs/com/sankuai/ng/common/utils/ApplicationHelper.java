// Stand-in for the ng common utils' application holder (com.sankuai.ng.common.utils), which has no files in the
// tree: gives the running Application.
package com.sankuai.ng.common.utils;

import android.app.Application;
import android.content.Context;

public final class ApplicationHelper {
    private static volatile Context context;

    private ApplicationHelper() {
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    context = (Application) app;
                }
            } catch (Exception ignored) {
                // no running application
            }
        }
        return context;
    }
}
