package com.sankuai.erp.mstore.home.mine

import com.sankuai.erp.mstore.login.forget.ForgetActivity

/**
 * 修改登录密码：与忘记密码相同，验证手机号后设置新密码，完成后重新登录
 */
class MStoreModifyPasswordActivity : ForgetActivity()
