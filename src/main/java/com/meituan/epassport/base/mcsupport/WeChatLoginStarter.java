package com.meituan.epassport.base.mcsupport;

import android.support.v4.app.FragmentActivity;

public interface WeChatLoginStarter {

    /**
     * 拉起微信授权登录
     *
     * @param activity activity
     * @param callback 回调
     */
    void loginByWeChat(FragmentActivity activity, LoginMapCallback callback);
}
