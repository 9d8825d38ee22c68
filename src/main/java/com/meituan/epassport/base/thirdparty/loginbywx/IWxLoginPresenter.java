package com.meituan.epassport.base.thirdparty.loginbywx;

/**
 * A WeChat login: ask WeChat for an auth code, then log in with it.
 */
public interface IWxLoginPresenter {

    void start();

    void startWxLogin();

    void requestAuth();

    void loginWithCode(String thirdCategory, String code);

    void loginByThirdParty(String thirdCategory, String code);

    String getWxToken();

    String getAuthCode();

    void onPause();

    void onDestroy();

    void onHiddenChanged(boolean hidden);

    void release();
}
