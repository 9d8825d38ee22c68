package com.meituan.epassport.base.login;

/**
 * Raised by the account login page and routed through LoginPagerAdapter.dispatchLoginClick.
 */
public interface OnLoginClickListener {

    /**
     * 点击登录时的回调
     *
     * @param account     account
     * @param password    password
     * @param rememberPwd rememberPwd
     * @param countryCode area code
     */
    void onLoginClick(String account,
            String password,
            boolean rememberPwd,
            int countryCode);
}
