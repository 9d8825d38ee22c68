/*
 * Reads the app's debuggable flag once and caches it for the process, and looks up the class name
 * of the activity at the top of the running task.
 */
package com.meituan.android.nom.lyingkit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * 工具类
 */
public final class DebugUtils {

    private static volatile boolean initialized;
    private static volatile boolean debuggable;

    /**
     * The first call fixes the result for the process: a null context caches false, and later
     * calls return that cached value even when they pass a context.
     */
    public static boolean isDebuggable(@Nullable Context context) {
        if (!initialized) {
            if (context != null) {
                debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } else {
                debuggable = false;
            }
            initialized = true;
        }
        return debuggable;
    }

    static String getTopActivityName(Context context) {
        String topActivityName = "";
        if (null != context) {
            try {
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList =
                        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                // Any exception, including one from an empty task list, is swallowed, and the
                // empty string is returned.
                if (null != runningTaskInfoList) {
                    topActivityName = runningTaskInfoList.get(0).topActivity.getClassName();
                }
            } catch (Throwable e) {
            }
        }
        return topActivityName;
    }

}
