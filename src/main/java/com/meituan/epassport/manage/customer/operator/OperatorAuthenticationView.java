package com.meituan.epassport.manage.customer.operator;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;

/**
 * The operator-authentication step: the legal person on record, the check of the entered person,
 * and the submission.
 */
public interface OperatorAuthenticationView extends BaseView {

    void onGetLegalPersonInfoSuccess(LegalPersonInfo legalPersonInfo);

    void onGetLegalPersonInfoFailed(Throwable throwable);

    void onVerifyLegalPersonSuccess(LegalPersonResultInfo legalPersonResultInfo);

    void onVerifyLegalPersonFailed(Throwable throwable);

    void onInfoSubmitSuccess();

    void onInfoSubmitFailed(Throwable throwable);
}
