/*
 * Starts the main, login and account-cancel screens through implicit Intent actions built from the
 * app's package name, so each target needs a matching action filter. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK, which lets callers pass a non-Activity Context, and needClearTask adds
 * FLAG_ACTIVITY_CLEAR_TASK to replace the existing task. When the context is an Activity, toMain
 * and toVerify finish it after launching, but toLogin does not.
 */
package com.sankuai.erp.mstore.business.runtime

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.ng.common.log.Log2

/**
 * 启动各页面的处理中心
 */
object JumpCenter {
    private const val TAG = "JumpCenter"
    /**
     * Read once, when the object is first used; for a package "a.b" the main action becomes
     * "a.b.main.MainActivity".
     */
    private val APPLICATION_ID: String = AppUtils.getPackageName()
    private val ACTION_MAIN = APPLICATION_ID + ".main.MainActivity"
    private val ACTION_LOGIN = APPLICATION_ID + ".login.LoginOrSignUpActivity"
    private val ACTION_VERIFY = APPLICATION_ID + ".home.mine.more.cancel_account.CancelAccountActivity"
    /**
     * Extra key under which toMain passes jumpUrl to the main screen.
     */
    const val JUMP_URI = "JUMP"

    @JvmStatic
    @JvmOverloads
    fun toLogin(ctx: Context, extra: Bundle? = Bundle(), needClearTask: Boolean = false) {
        val intent = Intent(ACTION_LOGIN)
        // A null extra skips putExtras; the default is an empty Bundle.
        extra?.let {
            intent.putExtras(it)
        }
        // Only this method catches launch errors, such as no activity matching the action, and
        // just logs them; toMain and toVerify let them propagate.
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (needClearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            ctx.startActivity(intent)
        } catch (e: Exception) {
            Log2.error(TAG, e.message, e)
        }

    }

    @JvmStatic
    @JvmOverloads
    fun toMain(context: Context?, needClearTask: Boolean = false, jumpUrl: String? = null) {
        context?.let { ctx ->
            val intent = Intent(ACTION_MAIN)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (needClearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            if (jumpUrl != null) {
                intent.putExtra(JUMP_URI, jumpUrl)
            }
            ctx.startActivity(intent)
            if (ctx is Activity) {
                ctx.finish()
            }
        }
    }

    @JvmStatic
    fun toVerify(context: Context?, needClearTask: Boolean = false) {
        context?.let { ctx ->
            val intent = Intent(ACTION_VERIFY)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (needClearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            ctx.startActivity(intent)
            if (ctx is Activity) {
                ctx.finish()
            }
        }
    }
}
