/*
 * Stand-in for the push SDK's process helper (the maker's push kit, not served): c(context) tells
 * whether the current process is the push service's own process (named "<package>:...push...").
 */
package com.dianping.base.push.pushservice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class h {

    public static boolean c(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName != null && info.processName.startsWith(context.getPackageName() + ":")
                        && info.processName.contains("push");
            }
        }
        return false;
    }
}
