package com.meituan.epassport.base.horn;

/**
 * Remote switch of the forgot-password mini-app page. No remote config reaches the SDK here, so
 * the native screen is used.
 */
public class HornSwitch {

    public static boolean isEnabled() {
        return false;
    }
}
