/*
 * Shows a placeholder page: the fragment sets its title, puts its base class into the empty state,
 * gives a notice string to its view model and returns a blank view as its business content.
 */
package com.sankuai.erp.mstore.business.router

import android.arch.lifecycle.ViewModelProviders
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sankuai.erp.mstore.business.R
import com.sankuai.erp.mstore.business.base.fragment.BaseStateFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel

class DefaultFragment : BaseStateFragment<StateViewModel>() {

    /**
     * Returns a bare View with no layout, so nothing but what the base class draws has content;
     * the inflater and container go unused.
     */
    override fun onInitBusinessView(inflater: LayoutInflater, container: ViewGroup?): View {
        setTitle(getString(R.string.business_fragment_title))
        state = BaseStateFragment.STATE_EMPTY

        viewModel.setTitle(getString(R.string.business_fragment_notice))

        return View(requireActivity())
    }

    /**
     * Scoped to this fragment, so repeated calls for the same fragment get the same StateViewModel
     * instance.
     */
    override fun obtainViewModel(): StateViewModel {
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }
}
