package com.sankuai.erp.mstore.bean

import android.support.annotation.Keep

/**
 * 地图地点搜索结果
 */
@Keep
class PoiResult
