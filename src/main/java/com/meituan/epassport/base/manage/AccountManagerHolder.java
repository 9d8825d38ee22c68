/*
 * Holds one static AccountManager for the SDK; setInstance must run before getInstance, which
 * throws IllegalStateException while none is set, including after setInstance(null).
 */
package com.meituan.epassport.base.manage;

public class AccountManagerHolder {

    private static AccountManager instance;

    public static void setInstance(AccountManager accountManager) {
        instance = accountManager;
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EpassportAccountManager not initialized!");
        }
        return instance;
    }

}
