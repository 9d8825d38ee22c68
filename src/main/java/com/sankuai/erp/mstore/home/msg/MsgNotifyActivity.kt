/*
 * Hosts the message notification screen: it inflates its layout, then creates a MsgNotifyFragment
 * and places it into the R.id.content container through showIn.
 */
package com.sankuai.erp.mstore.home.msg

import android.os.Bundle
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

class MsgNotifyActivity : BaseActivity() {

    private lateinit var msgFragment: MsgNotifyFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_msg_notify)
        createNewFragment()
    }

    private fun createNewFragment() {
        msgFragment = MsgNotifyFragment.newInstance()
        msgFragment.showIn(R.id.content, this)
    }
}
