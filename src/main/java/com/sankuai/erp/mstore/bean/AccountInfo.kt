package com.sankuai.erp.mstore.bean

import android.support.annotation.Keep

/**
 * 收款账户信息
 */
@Keep
class AccountInfo
