package com.meituan.epassport.manage.loginbind;

/**
 * What the host of the login bind-phone screen does on success and when the screen is done. A
 * method returns true when it handled the event itself; by default the screen does.
 */
public class BindPhoneCallback {

    boolean onBindSuccess() {
        return false;
    }

    boolean onBindFinish() {
        return false;
    }
}
