/*
 * Logs out on a new background thread: the push service is stopped first, then, with no logical
 * login, it goes straight to login; otherwise EPassport logs out, and on success user data is
 * cleared and the user is routed to main or login. The callback hears only the EPassport outcome;
 * the not-logged-in branch never calls it.
 */
package com.sankuai.erp.mstore.business.runtime

import android.app.Activity
import android.os.Bundle
import com.meituan.epassport.base.EPassport
import com.meituan.epassport.base.network.LogoutCallback
import com.sankuai.erp.mstore.base.threadpool.ThreadPools
import com.sankuai.erp.mstore.business.push.MStorePushManager
import com.sankuai.ng.common.log.Log2

object LoginOutUtil {

    @JvmOverloads
    fun loginOut(activity: Activity?, toMain: Boolean = false, needClearTask: Boolean = false, callback: ILogoutCallback? = ILogoutCallback()) {
        activity?.let { act ->
            val newThreadPool = ThreadPools.newNewThreadPool("logout")
            newThreadPool.execute {
                // Runs before the login check, so push stops even when no one is logged in.
                MStorePushManager.INSTANCE.stopPushServiceSync()
                if (!RuntimeEnv.ins().isLogicLoginSuccess()) {
                    JumpCenter.toLogin(act, Bundle(), needClearTask)
                } else {
                    EPassport.logout(act, object : LogoutCallback {
                        override fun onSuccess() {
                            // Fires before clearUserData is called.
                            callback?.onLogoutSuccess()
                            RuntimeEnv.ins().clearUserData()
                            if (toMain) {
                                Log2.debug("LoginOutUtil", "退出登录成功，去首页")
                                // needClearTask is not forwarded here, and toMain finishes act.
                                JumpCenter.toMain(act, false)
                            } else {
                                Log2.debug("LoginOutUtil", "退出登录成功，去登录页")
                                JumpCenter.toLogin(act, Bundle(), needClearTask)
                            }
                        }

                        override fun onFailure(s: String) {
                            Log2.error("LoginOutUtil", "退出登录失败")
                            // On failure user data stays and no navigation happens.
                            callback?.onLogoutFailure()
                        }
                    })
                }
            }
        }
    }

    /**
     * Open base with logging defaults; subclasses override only the events they need.
     */
    open class ILogoutCallback {
        open fun onLogoutSuccess() {
            Log2.debug("LoginOutUtil", "onLogoutSuccess")
        }

        open fun onLogoutFailure() {
            Log2.debug("LoginOutUtil", "onLogoutFailure")
        }
    }
}
