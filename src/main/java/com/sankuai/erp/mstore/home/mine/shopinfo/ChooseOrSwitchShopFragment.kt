/*
 * Loads the list of shops (PoiInfo) and hands it to an adapter for choosing or switching shops.
 * newInstance puts the Type in the arguments, and onViewCreated reads the optional token.
 * setUpView then sets the title and back icon from the type, builds the adapter with type and
 * token, and starts loadPoiList. The query runs on the IO scheduler and reaches the adapter on the
 * main thread. Its subscription is kept in poiDisposable and disposed in onDestroyView.
 */
package com.sankuai.erp.mstore.home.mine.shopinfo

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.base.net.exception.ApiException
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.erp.mstore.business.base.fragment.BaseTitleBarFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.home.adapter.ChooseOrSwitchShopAdapter
import com.sankuai.erp.mstore.home.repository.HomeRepository
import com.sankuai.ng.common.log.Log2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * shopType, kept in the arguments, sets the title and whether the back icon shows, and it is
 * passed to the adapter.
 */
class ChooseOrSwitchShopFragment : BaseTitleBarFragment<StateViewModel>() {
    companion object {
        fun newInstance(type: Type) = ChooseOrSwitchShopFragment().apply {
            arguments = Bundle().apply { putSerializable("type", type) }
        }
    }

    /**
     * Read from the arguments on every access, so the fragment must come from newInstance: with no
     * "type" entry, the cast of null to Type throws.
     */
    private val shopType: Type
        get() = arguments?.getSerializable("type") as Type

    private val repository = HomeRepository()
    private lateinit var shopAdapter: ChooseOrSwitchShopAdapter
    private var loginToken: String = ""
    /**
     * Assigned in doOnSubscribe, before the request is sent, so onDestroyView can cancel a request
     * that is still in flight.
     */
    private var poiDisposable: Disposable? = null

    override fun obtainViewModel(): StateViewModel = ViewModelProviders.of(this).get(StateViewModel::class.java)

    override fun onInitContentView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(
        R.layout.mstore_fragment_choose_or_switch_shop,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity adds the token only in CHOOSE mode, so a missing token becomes an empty
        // string here.
        loginToken = arguments?.getString("token") ?: ""
        setUpView()
    }

    private fun setUpView() {
        // If the type matches neither branch, the title and back icon stay as the base fragment
        // left them.
        if (shopType == Type.CHOOSE) {
            setTitle("选择门店")
            setLeftIconVisible(false)
        } else if (shopType == Type.SWITCH) {
            setTitle("切换门店")
            setLeftIconVisible(true)
        }
        //创建并设置Adapter
        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.shop_list).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }

        // With no context, the adapter is never created and loadPoiList is skipped, so shopAdapter
        // stays uninitialized.
        if (context == null) {
            return
        }

        shopAdapter = ChooseOrSwitchShopAdapter(context!!, shopType, loginToken)

        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.shop_list)
        recyclerView.adapter = shopAdapter
        loadPoiList()
    }

    private fun loadPoiList() {
        // The loading state is cleared in both onNext and onApiError, so each of these paths must
        // call hideLoading.
        showLoading()
        repository.queryPOI().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { poiDisposable = it }
            .subscribe(object : ErpObserver<List<PoiInfo>>() {
                override fun onNext(poiInfoList: List<PoiInfo>) {
                    hideLoading()
                    shopAdapter.updateItems(poiInfoList)
                }

                // e may be null, in which case the toast gets a null message and the log line
                // reads "queryPOI:null".
                override fun onApiError(e: ApiException?) {
                    hideLoading()
                    ToastUtils.showFail(context, e?.errorMsg)
                    Log2.e("ChooseOrSwitchShopFragment", "queryPOI:" + e?.message)
                }
            })
    }

    /**
     * Disposing before super stops a late result from reaching the adapter after the view is gone.
     */
    override fun onDestroyView() {
        poiDisposable?.dispose()
        super.onDestroyView()
    }
}
