package com.sankuai.erp.mstore.poi

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.exception.ApiException
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.home.HomeApiService
import com.sankuai.erp.mstore.poi.bean.CreatePoiBean
import com.sankuai.erp.mstore.poi.bean.PoiResultInfo
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 登录后帐号下没有门店时创建门店，创建成功后保存登录信息并进入首页
 */
class CreatePoiActivity : BaseActivity() {

    private var loginToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_create_poi)
        loginToken = intent.getStringExtra("loginToken") ?: ""
        findViewById<Button>(R.id.create_poi)?.setOnClickListener { createPoi() }
    }

    private fun createPoi() {
        val poiName = findViewById<EditText>(R.id.input_poi_name)?.text.toString().trim()
        val address = findViewById<EditText>(R.id.input_poi_address)?.text.toString().trim()
        if (TextUtils.isEmpty(poiName)) {
            showToast("请输入门店名称")
            return
        }
        showLoading()
        ApiServiceManager.getService(HomeApiService::class.java)
                .createPoi(CreatePoiBean(poiName, address))
                .compose(ErpObservableTransformer.transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<PoiResultInfo>() {
                    override fun onNext(result: PoiResultInfo) {
                        hideLoading()
                        if (loginToken.isNotEmpty()) {
                            RuntimeEnv.ins().loginToken = loginToken
                        }
                        RuntimeEnv.MerchantInfo.updateCurrentMerchantInfo(PoiInfo(result.poiId, result.tenantId,
                                result.merchantNo, result.poiName ?: poiName, result.address ?: address))
                        JumpCenter.toMain(this@CreatePoiActivity, true)
                    }

                    override fun onApiError(error: ApiException?) {
                        hideLoading()
                        showToast(error?.errorMsg ?: "创建门店失败")
                    }
                })
    }
}
