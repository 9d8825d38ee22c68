/*
 * Caches which of the app's requested permissions have been granted. The first successful call
 * reads the manifest's requested permissions into a pending set. Each call then checks the
 * still-pending ones and moves granted ones into the shared granted list. It drops empty entries,
 * already-granted entries and names not starting with "android.permission", so only denied
 * permissions are rechecked on later calls.
 */
package com.meituan.android.common.sniffer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 权限校验
 *
 */

public class PermissionChecker {

    private static List<String> grantedPermissions = new CopyOnWriteArrayList<>();

    private static Set<String> pendingPermissions = null;

    @android.support.annotation.AnyThread
    public static List<String> getGrantedPermissions(Context context) {
        if (pendingPermissions == null) {
            synchronized (PermissionChecker.class) {
                if (pendingPermissions == null) {
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                context.getPackageName(),
                                PackageManager.GET_PERMISSIONS);
                        // A null requestedPermissions makes Arrays.asList throw; the catch then
                        // leaves the set null, so the next call tries the lookup again.
                        pendingPermissions = new CopyOnWriteArraySet<>(Arrays.asList(packageInfo.requestedPermissions));
                    } catch (Throwable ignores) {
                    }
                }
            }
        }
        if (pendingPermissions == null || pendingPermissions.isEmpty()) {
            return grantedPermissions;
        }
        // Removing while iterating works because the CopyOnWriteArraySet iterator walks a
        // snapshot.
        for (String permission : pendingPermissions) {
            if (TextUtils.isEmpty(permission) || grantedPermissions.contains(permission)) {
                pendingPermissions.remove(permission);
                continue;
            }
            if (!permission.startsWith("android.permission")) {
                pendingPermissions.remove(permission);
                continue;
            }
            boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                // The contains check under the lock keeps concurrent callers from adding the same
                // permission twice.
                synchronized (PermissionChecker.class) {
                    if (!grantedPermissions.contains(permission)) {
                        grantedPermissions.add(permission);
                    }
                }
                pendingPermissions.remove(permission);
            }
        }
        return grantedPermissions;
    }
}
