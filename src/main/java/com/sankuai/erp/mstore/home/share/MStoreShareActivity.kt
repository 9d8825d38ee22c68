/*
 * Hosts the share screen: on creation it sets the activity layout, then creates an
 * MStoreShareFragment and shows it in R.id.content.
 */
package com.sankuai.erp.mstore.home.share

import android.os.Bundle
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

class MStoreShareActivity : BaseActivity() {

    /**
     * Assigned only in attachShareFragment, so reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareFragment: MStoreShareFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_share)

        attachShareFragment()
    }

    private fun attachShareFragment() {
        shareFragment = MStoreShareFragment.newInstance()
        shareFragment.showIn(R.id.content, this)
    }
}
