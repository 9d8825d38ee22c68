/*
 * Logs the intent's data URI when an intent exists, hands that URI to Router.open, then finishes
 * at once.
 */
package com.sankuai.erp.mstore.router

import android.os.Bundle
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.ng.common.log.Log2

class UriProxyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            Log2.info("UriProxyActivity", "uri = ${intent.dataString}")
        }
        Router.open(this, intent.dataString)
        finish()
    }
}
