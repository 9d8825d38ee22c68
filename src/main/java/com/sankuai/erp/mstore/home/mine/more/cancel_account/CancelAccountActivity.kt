/*
 * Runs account cancellation in one content container. The confirmation fragment is shown first,
 * and its click swaps in the identity-verification fragment through replaceIn. Both fragments are
 * created before the listener that reads them.
 */
package com.sankuai.erp.mstore.home.mine.more.cancel_account

import android.os.Bundle
import android.view.View
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

/**
 * 注销账号
 */
class CancelAccountActivity: BaseActivity() {

    private lateinit var cancelAccountSureFragment: CancelAccountSureFragment
    private lateinit var cancelAccountIdentityVerifyFragment: CancelAccountIdentityVerifyFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_cancel_account)
        createNewFragment()
        // This must follow createNewFragment, because the listener uses both lateinit fields.
        registerListener()
    }

    private fun createNewFragment() {
        cancelAccountSureFragment = CancelAccountSureFragment.newInstance()
        cancelAccountIdentityVerifyFragment = CancelAccountIdentityVerifyFragment.newInstance()
        cancelAccountSureFragment.showIn(R.id.content, this)
    }

    private fun registerListener() {
        cancelAccountSureFragment.setOnClickListener(View.OnClickListener {
            // This runs on every click, so repeated clicks call replaceIn again with the same
            // fragment instance.
            cancelAccountIdentityVerifyFragment.replaceIn(R.id.content, this)
        })
    }
}
