package com.meituan.epassport.base.login;

/**
 * Mobile numbers arrive with spaces removed. loginType is "SMS" or "VOICE".
 */
public interface MobileLoginListener {
    void onSendSmsCode(int areaCode, String mobile);

    /**
     * @param areaCode   电话区号
     * @param mobile     手机号
     * @param verifyCode 验证码
     * @param loginType 登录验证 验证码类型
     */
    void onMobileLogin(int areaCode, String mobile, String verifyCode, String loginType);

    void onSendVoiceCode(int countryCode, String account);

}
