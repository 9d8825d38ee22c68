/*
 * Stores the Application in a volatile static so every thread sees it once it is set; both getters
 * return null until setApplication runs.
 */
package com.meituan.android.singleton;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {
    private static volatile Application application;

    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
