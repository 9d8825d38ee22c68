/*
 * Contract between a login screen and its presenter. Methods either request a one-time code by SMS
 * or voice for an area code and mobile number, or log in with a mobile code or with an account and
 * password. Most login forms have a ThirdParty variant taking an extra code, which LoginPresenter
 * keeps and uses to bind a third-party account after a login returns a token. LoadingView supplies
 * show, hide and setLoading.
 */
package com.meituan.epassport.base.login;

import com.meituan.epassport.base.LoadingView;

public interface ILoginPresenter extends LoadingView {

    /**
     * 发送手机号登录验证码
     *
     * @param areaCode areaCode
     * @param mobile   mobile
     */
    void sendLoginSmsCode(int areaCode, String mobile);
    /**
     * use mobile&verifyCode to login
     */
    void loginWithMobile(int areaCode,
            String mobile,
            String verifyCode);

    void loginWithMobileAndCaptcha(int countryCode, String mobile, String captcha, String loginType);

    void loginWithMobileAndCaptchaThirdParty(int countryCode,
            String mobile,
            String captcha,
            String loginType,
            String code);

    /**
     * use account to login
     */
    void loginWithAccount(String account,
            String password,
            boolean rememberPassword);

    void loginWithAccountAndCountryCode(String account,
            String password,
            boolean rememberPassword,
            int countryCode);

    /**
     * use account&password to login(third party code)
     */
    void loginWithAccountCountryCodeThirdParty(String account,
            String password,
            boolean rememberPassword,
            int countryCode,
            String code);

    void loginWithAccountThirdParty(String account,
            String password,
            boolean rememberPassword,
            String code);

    /**
     * Voice counterpart of sendLoginSmsCode; LoginPresenter builds the same request body for both
     * and only the endpoint differs.
     */
    void sendLoginVoiceCode(int countryCode, String mobile);

    void loginWithMobileThirdParty(int countryCode,
            String mobile,
            String captcha,
            String code);
}
