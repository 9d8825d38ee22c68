/*
 * Declares the three server calls of operator authentication in the order the fragment makes them:
 * load the name, verify it, then submit.
 */
package com.meituan.epassport.manage.customer.operator;

import com.meituan.epassport.base.LoadingView;

public interface OperatorAuthenticationPresenter extends LoadingView {

    void getLegalPersonInfo(String requestCode);

    void verifyLegalPersonInfo(String requestCode, String fullName, String idCard, String phone);

    void infoSubmit(String accountId, String requestCode, String responseCode,
            int customerType, boolean resetPassword);
}
