/*
 * Shows the merchant's shop name and address and wires the create-shop, switch-shop and
 * address-edit buttons. When the view is created it fills both rows from RuntimeEnv.MerchantInfo,
 * then chains two requests: queryPOI decides whether the switch button is visible, and
 * checkPoiForAccount colors the create button. checkPoiForAccount runs after queryPOI succeeds or
 * fails, and only it hides the loading indicator shown at the start. Click handlers are throttled,
 * and the create handler repeats the account check before routing. Each async callback drops its
 * result if the fragment's view is gone.
 */
package com.sankuai.erp.mstore.home.mine.shopinfo

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding.view.RxView
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.fragment.BaseTitleBarFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.base.net.exception.ApiException
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.erp.mstore.home.dto.CheckPoiForAccount
import com.sankuai.erp.mstore.home.repository.HomeRepository
import com.sankuai.erp.mstore.home.repository.ShopInfoRepository
import com.sankuai.ng.common.log.Log2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mstore_fragment_shop_info.*
import java.util.concurrent.TimeUnit

/**
 * Des: 商户信息
 */
class ShopInfoFragment : BaseTitleBarFragment<StateViewModel>() {

    /**
     * queryPOI supplies the shop list; ShopInfoRepository supplies the account check, used both
     * for the create button's color and for its click.
     */
    private val mRepository = HomeRepository()
    private val shopInfoRepository = ShopInfoRepository()

    override fun obtainViewModel(): StateViewModel {
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }

    override fun onInitContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mstore_fragment_shop_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        getData()
        registerListener()
    }

    /**
     * Fills the rows from cached merchant info right away; onResume refreshes the address again
     * later.
     */
    private fun setUpView() {
        setTitle("店铺信息")
        shop_name.setTvInfo(
            RuntimeEnv.MerchantInfo.shopName
        )
        shop_address.setTvInfo(
            RuntimeEnv.MerchantInfo.shopAddr
        )

    }

    private fun registerListener() {
        // throttleFirst passes the first tap and ignores further taps for two seconds, so one
        // press cannot start two checks.
        RxView.clicks(create_new_shop)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { // 创建新店
                // Loading stays until the check below answers; if the view is gone by then, the
                // callback returns before hiding it.
                showLoading()
                shopInfoRepository.checkPoiForAccount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErpObserver<CheckPoiForAccount>() {
                        override fun onNext(t: CheckPoiForAccount) {
                            // Once the fragment's view is destroyed the synthetic view properties
                            // used below are null, so a late result is dropped here rather than
                            // touching missing views.
                            if (this@ShopInfoFragment.view == null) return
                            hideLoading()
                            // A true result opens the sign-up form with isNew "true" and
                            // auditState "0"; a false one shows the limit from the same response,
                            // e.g. limit 3 puts 3 in the message.
                            if (t.result) {
                                val map = mutableMapOf<String, String>()
                                map["isNew"] = true.toString()
                                map["auditState"] = 0.toString()
                                BizRouter.openPathWithParams(
                                    context,
                                    "/boss/signup/state-guidance/form",
                                    map
                                )
                            } else {
                                ToastUtils.showFail(
                                    context,
                                    "一个帐号最多支持创建${t.limit}家门店。"
                                )
                            }
                        }

                        override fun onApiError(apiException: ApiException?) {
                            if (this@ShopInfoFragment.view == null) return
                            hideLoading()
                            ToastUtils.showFail(context, apiException?.errorMsg)
                            Log2.error(
                                "ShopInfoFragment",
                                "checkPoiForAccount:${apiException?.message}"
                            )
                        }

                    })
            }

        RxView.clicks(switch_shop)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { // 切换门店
                val intent =
                    Intent(
                        context,
                        ChooseOrSwitchShopActivity::class.java
                    )
                // The receiving activity gets the enum ordinal, so reordering Type
                // changes what it reads.
                intent.putExtra("type", Type.SWITCH.ordinal)
                startActivity(intent)
            }

        RxView.clicks(shop_name)
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                // Name edits are refused on every tap; only the toast is shown.
                ToastUtils.showFormatted(context, "不支持修改")
            }

        RxView.clicks(shop_address)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {//修改地址
                // Branches are tested in order: an empty address with auditState 8 opens the
                // sign-up form with that state; below 3 is refused; 3 to 7 opens the store search;
                // anything else, such as 8 with an address or above 8, is refused. For example
                // auditState 5 reaches the search page whether or not the address is empty.
                if (RuntimeEnv.MerchantInfo.shopAddr.isEmpty() && RuntimeEnv.MerchantInfo.auditState == 8) {
                    val map = mutableMapOf<String, String>()
                    map["auditState"] = RuntimeEnv.MerchantInfo.auditState.toString()
                    BizRouter.openPathWithParams(
                        context,
                        "/boss/signup/state-guidance/form",
                        map
                    )
                } else if (RuntimeEnv.MerchantInfo.auditState < 3) {
                    ToastUtils.showFormatted(context, "不支持修改")
                } else if (RuntimeEnv.MerchantInfo.auditState < 8) {
                    // shopAddress is the string "true", not a boolean, because openPathWithParams
                    // is given a map of strings.
                    val map = mapOf(
                        "shopAddress" to "true",
                        "merchantNo" to RuntimeEnv.MerchantInfo.merchantNo
                    )
                    BizRouter.openPathWithParams(
                        context,
                        "/boss/signup/storeReg/search",
                        map
                    )
                } else {
                    ToastUtils.showFormatted(context, "不支持修改")
                }
            }
    }


    /**
     * The loading shown here is hidden later by checkPoiForAccount, not by this observer.
     */
    private fun getData() {
        showLoading()
        mRepository
            .queryPOI()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErpObserver<List<PoiInfo>>() {
                override fun onNext(t: List<PoiInfo>) {
                    if (this@ShopInfoFragment.view == null) return
                    // The account check starts only after the list arrives, so the single
                    // hideLoading at its end closes the indicator for both requests.
                    checkPoiForAccount()
                    // Two or more shops show the switch button; an empty or single-entry list
                    // hides it.
                    if (t.size > 1) {
                        switch_shop.visibility =
                            View.VISIBLE
                    } else {
                        switch_shop.visibility =
                            View.GONE
                    }
                }

                override fun onApiError(apiException: ApiException?) {
                    if (this@ShopInfoFragment.view == null) return
                    // A failed list request still runs the account check, so loading is closed and
                    // the create button gets its color, while switch_shop keeps its layout
                    // visibility.
                    checkPoiForAccount()
                    ToastUtils.showFail(context, apiException?.errorMsg)
                    Log2.error(
                        "ChooseOrSwitchShopFragment",
                        "queryPOI:${apiException?.message}"
                    )
                }
            })

    }

    /**
     * Only colors create_new_shop; its click handler still runs and does its own check.
     */
    private fun checkPoiForAccount() {
        shopInfoRepository.checkPoiForAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErpObserver<CheckPoiForAccount>() {
                override fun onNext(t: CheckPoiForAccount) {
                    if (this@ShopInfoFragment.view == null) return
                    hideLoading()
                    // Black marks that a new shop may be created; mstore_black_45 dims it.
                    if (t.result) {
                        create_new_shop
                            .setTextColor(resources.getColor(R.color.mstore_black))
                    } else {
                        create_new_shop
                            .setTextColor(resources.getColor(R.color.mstore_black_45))
                    }
                }

                override fun onApiError(apiException: ApiException?) {
                    if (this@ShopInfoFragment.view == null) return
                    hideLoading()
                    ToastUtils.showFail(context, apiException?.errorMsg)
                    // An API error dims the button the same way a false result does.
                    create_new_shop
                        .setTextColor(resources.getColor(R.color.mstore_black_45))
                    Log2.error(
                        "ShopInfoFragment",
                        "checkPoiForAccount:${apiException?.message}"
                    )
                }

            })
    }


    companion object {
        /**
         * Takes no arguments, since the fragment reads everything it shows from RuntimeEnv and the
         * repositories.
         */
        fun newInstance(): ShopInfoFragment {
            return ShopInfoFragment()
        }

    }

    /**
     * Re-reads the address from RuntimeEnv on every resume, so a value changed while another
     * screen was in front is shown on return.
     */
    override fun onResume() {
        super.onResume()
        // The update runs 500 ms later on the view's message queue; the safe calls skip it if the
        // views are no longer there at that point.
        shop_name?.postDelayed({
            shop_address?.setTvInfo(
                RuntimeEnv.MerchantInfo.shopAddr
            )
        }, 500)

    }
}
