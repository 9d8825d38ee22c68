package com.meituan.epassport.base.mcsupport;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

/**
 * 用于恢复账号信息、获取SDK预置参数和拉起微信授权的service
 */
public interface McSupportService {

    /**
     * 通过Map恢复账号信息
     *
     * @param accountMap 账号信息Map
     * @return 是否恢复成功
     */
    boolean restoreAccount(Map<String, Object> accountMap);

    /**
     * @return sdk初始化时设置的信息
     */
    Map<String, Object> getRequiredParams();

    /**
     * 启动微信登录（拉起微信授权）
     */
    void loginByWeChat(FragmentActivity activity, LoginMapCallback callback);


}
