/*
 * Hooks that say whether an event was consumed; both return false, so nothing is intercepted
 * unless a subclass overrides them.
 */
package com.meituan.epassport.base.login;

import com.meituan.epassport.base.network.model.MobileSwitchResponse;

public class LoginInterceptor {

    /**
     * @param data data
     * @return 事件是否被消费
     */
    public boolean shouldInterceptMobileSwitch(MobileSwitchResponse data) {
        return false;
    }


    public boolean shouldInterceptError(Throwable e) {
        return false;
    }

}
