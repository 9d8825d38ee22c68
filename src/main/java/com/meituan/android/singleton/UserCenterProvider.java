/*
 * Looks up UserCenter.getInstance with the application context on every call, with no caching
 * here.
 */
package com.meituan.android.singleton;

import com.meituan.passport.UserCenter;

public class UserCenterProvider {
    public static UserCenter getUserCenter() {
        return UserCenter.getInstance(AppContextHolder.getContext());
    }
}
