/*
 * Implements the service by delegation: account restore goes to AccountMapConverterImpl and
 * required params to RequiredParamsConverterImpl, each created on first use and reused by this
 * instance, while every WeChat login gets its own WeChatLoginHandler.
 */
package com.meituan.epassport.base.mcsupport;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

public class McSupportServiceImpl implements McSupportService {

    private AccountMapConverter accountConverter;

    private RequiredParamsConverter requiredParamsConverter;

    @Override
    public boolean restoreAccount(Map<String, Object> tokenMap) {
        if (accountConverter == null) {
            accountConverter = new AccountMapConverterImpl();
        }
        return accountConverter.fromAccountMap(tokenMap);
    }

    @Override
    public Map<String, Object> getRequiredParams() {
        if (requiredParamsConverter == null) {
            requiredParamsConverter = new RequiredParamsConverterImpl();
        }
        return requiredParamsConverter.toRequiredParamsMap();
    }

    @Override
    public void loginByWeChat(FragmentActivity activity, LoginMapCallback callback) {
        // A fresh handler per call keeps each login's activity reference separate.
        WeChatLoginHandler weChatLoginHandler = new WeChatLoginHandler();
        weChatLoginHandler.loginByWeChat(activity, callback);
    }
}
