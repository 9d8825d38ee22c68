/*
 * Callbacks a presenter uses to update the login screen. showLoading, hideLoading and getActivity
 * come from BaseView; the rest report a finished login, a request to bind a mobile, a
 * MobileSwitchResponse carried by a login error, code-send results, third-party binding results
 * and errors. LoginPresenter calls them after observeOn(AndroidSchedulers.mainThread()).
 */
package com.meituan.epassport.base.login;

import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.BaseView;

public interface ILoginView extends BaseView {

    void onNeedBindMobile(AccountInfoNew accountInfo, String accessToken);

    void onMobileSwitch(MobileInfoNew mobileInfo,
            MobileSwitchResponse data,
            boolean bindThirdParty,
            String thirdPartyCode);

    /**
     * @param data mobile login, account login response
     */
    void onLoginSuccess(TokenBaseModel data);

    /**
     * 显示提示信息
     */
    void showErrorMessage(String message);

    void onCodeSendError(Throwable throwable);

    void onLoginError(Throwable throwable);

    void onThirdPartyError(Throwable throwable);

    void onCodeSent();

    void onThirdPartyBound();

}
