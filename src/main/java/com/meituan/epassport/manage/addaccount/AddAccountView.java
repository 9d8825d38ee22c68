/*
 * Callbacks the add-account presenter uses to report a login result: the token data on success, or
 * the error on failure.
 */
package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.BaseView;

public interface AddAccountView extends BaseView {
    /**
     * 登录成功
     */
    void onLoginSuccess(final TokenBaseModel data);

    /**
     * 登录失败
     */
    void onLoginError(final Throwable error);
}
