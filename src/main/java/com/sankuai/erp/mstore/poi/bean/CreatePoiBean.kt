package com.sankuai.erp.mstore.poi.bean

import android.support.annotation.Keep

/**
 * 创建门店参数
 */
@Keep
data class CreatePoiBean(var poiName: String = "", var address: String = "")
