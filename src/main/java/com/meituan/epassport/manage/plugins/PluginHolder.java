package com.meituan.epassport.manage.plugins;

import android.app.Activity;

/**
 * Lets the host take over the outcomes of the manage screens (bind phone, rebind, add account,
 * find password). Each hook returns true when the host handled the event; with no host hooks,
 * every hook returns false and the SDK handles it.
 */
public class PluginHolder {

    private static final PluginHolder INSTANCE = new PluginHolder();

    public static PluginHolder getInstance() {
        return INSTANCE;
    }

    public static PluginHolder getPlugin() {
        return INSTANCE;
    }

    public static PluginHolder getBindPhonePlugin() {
        return INSTANCE;
    }

    public static PluginHolder getAddAccountPlugin() {
        return INSTANCE;
    }

    public boolean handleFindPasswordSuccess(Activity activity) {
        return false;
    }

    public boolean handleSmsError(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean handleBindSuccess(Activity activity, Object interCode, Object mobile) {
        return false;
    }

    public boolean handleBindError(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean handleLoginSuccess(Activity activity, Object model) {
        return false;
    }

    public boolean handleLoginError(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean onRebindPhoneSuccess(Activity activity, Object interCode, Object phone) {
        return false;
    }

    public boolean onRebindPhoneFailure(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean onSendOldSmsCodeFailure(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean onSendNewSmsCodeFailure(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean onVerifyOldPhoneFailure(Activity activity, Throwable throwable) {
        return false;
    }
}
