/*
 * Hosts the more screen: onCreate sets the activity layout, then builds a MoreFragment and shows
 * it in the content container.
 */
package com.sankuai.erp.mstore.home.mine.more

import android.os.Bundle
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

class MoreActivity : BaseActivity() {

    private lateinit var moreFragment: MoreFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_more)
        createNewFragment()
    }

    private fun createNewFragment() {
        // A new fragment instance is created on every call to onCreate, including when the
        // activity is recreated.
        moreFragment = MoreFragment.newInstance()
        moreFragment.showIn(R.id.content, this)
    }
}
