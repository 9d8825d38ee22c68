package com.meituan.epassport.base.plugins;

import android.app.Activity;

/**
 * Lets the host take over the outcomes of the login and sign-up screens. Each hook returns true
 * when the host handled the event; the SDK then skips its own handling. With no host hooks, every
 * hook returns false, and the options are available.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public static PluginManager getPlugin() {
        return INSTANCE;
    }

    public boolean interceptRegister(Activity activity) {
        return false;
    }

    public boolean interceptSmsSent(Activity activity) {
        return false;
    }

    public boolean interceptSendCodeError(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean interceptLoginSuccess(Activity activity, Object tokenModel) {
        return false;
    }

    public boolean interceptMobileLoginSuccess(Activity activity, Object tokenModel, Object interCode, Object mobile) {
        return false;
    }

    public boolean interceptLoginError(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean interceptAccountNotExist(Activity activity, String message) {
        return false;
    }

    public boolean interceptWxLoginSuccess(Activity activity, Object tokenModel) {
        return false;
    }

    public boolean handleMobileSwitch(Activity activity, Object response, Object interCode, Object mobile) {
        return false;
    }

    public boolean handleLoginError(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean isFirstOptionAvailable(Activity activity) {
        return true;
    }

    public boolean isSecondOptionAvailable(Activity activity) {
        return true;
    }

    public boolean onSendSmsSuccess(Activity activity) {
        return false;
    }

    public boolean onSendSmsFailure(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean onSignUpSuccess(Activity activity, Object data, Object interCode, Object phone) {
        return false;
    }

    public boolean onSignUpComplete(Activity activity, Object data) {
        return false;
    }

    public boolean onSignUpFailure(Activity activity, Throwable throwable) {
        return false;
    }

    public boolean onSignUpLoginClick(Activity activity) {
        return false;
    }
}
