package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.LoadingView;

/**
 * Add-account presenter. The lifecycle and loading hooks come from LoadingView.
 */
public interface AddAccountPresenter extends LoadingView {

    /**
     * 登录
     *
     * @param account  账号
     * @param password 密码
     */
    void login(String account, String password);
}
