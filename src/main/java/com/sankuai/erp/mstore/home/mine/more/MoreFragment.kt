/*
 * Shows the titled more screen and handles its cancel-account entry. Taps are throttled. Each
 * accepted tap shows a loading view and checks the account's orders. On success, it hides the
 * loading view and opens the cancel-account protocol page through the router, passing a warning
 * flag and, if there are shops, the shop list. On an API error, it hides the loading view, shows a
 * failure toast and logs the error.
 */
package com.sankuai.erp.mstore.home.mine.more

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jakewharton.rxbinding.view.RxView
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.base.net.exception.ApiException
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.ng.commonutils.CollectionUtils
import com.sankuai.ng.commonutils.JsonUtils
import com.sankuai.erp.mstore.business.base.fragment.BaseTitleBarFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.home.dto.CheckAccountOrdersResult
import com.sankuai.erp.mstore.home.repository.CancelAccountRepository
import com.sankuai.erp.mstore.router.Router
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.ng.common.log.Log2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MoreFragment : BaseTitleBarFragment<StateViewModel>() {

    companion object {
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    /**
     * Owned by this fragment; it supplies the single request made for each accepted cancel-account
     * tap.
     */
    private val cancelRepository = CancelAccountRepository()

    override fun onInitContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mstore_fragment_more, container, false)
    }

    override fun obtainViewModel(): StateViewModel {
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        registerListener()
    }

    private fun setUpView() {
        setTitle("更多")
    }

    private fun registerListener() {
        // This runs from onViewCreated, so requireView has a view here. throttleFirst passes the
        // first click and drops the rest for 2 seconds: taps at 0 s and 1.5 s give one request,
        // and a tap at 2.5 s gives a second.
        RxView.clicks(requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.cancel_account))
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe { onCancelAccountClick(it) }
    }

    private fun onCancelAccountClick(v: Void?) {
        showLoading()
        // The request runs on an IO thread, and its callbacks come back on the main thread, where
        // hiding the loading view, showing toasts and opening the page take place.
        cancelRepository.checkAccountOrders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<CheckAccountOrdersResult>() {
                    override fun onNext(t: CheckAccountOrdersResult) {
                        hideLoading()
                        val url = BizRouter.buildSchemeUrl("/boss/protocol/cancelAccount")
                        val params = mutableMapOf<String, String>()
                        //NOTE: result = true 代表无需提示
                        params["showCancelWarn"] = java.lang.String.valueOf(!t.result)
                        // The shop list is sent as one JSON string, and the key is left out when
                        // the list is empty.
                        if (!CollectionUtils.isEmpty(t.poiList)) {
                            params["shopName"] = JsonUtils.toJson(t.poiList)
                        }
                        Router.openWithParams(activity, url, params)
                    }

                    override fun onApiError(exception: ApiException?) {
                        hideLoading()
                        // exception may be null; the toast then gets a null message, and nothing
                        // is logged.
                        ToastUtils.showFail(context, exception?.errorMsg)
                        if (exception != null) Log2.error(exception.toString())
                    }
                })
    }
}
