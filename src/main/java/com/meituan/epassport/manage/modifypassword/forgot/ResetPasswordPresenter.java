/*
 * Contract for submitting a new password, plus the lifecycle methods it inherits from LoadingView.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.LoadingView;

public interface ResetPasswordPresenter extends LoadingView {

    void resetPassword(int interCode, String phone, String password);
}
