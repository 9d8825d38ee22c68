package com.sankuai.erp.mstore.login.forget

import android.os.Bundle
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

/**
 * 忘记密码：先在 IdentityCheckFragment 验证手机号，再进入 ResetPasswordFragment 设置新密码
 */
open class ForgetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_forget)
        IdentityCheckFragment().showIn(R.id.content, this)
    }
}
