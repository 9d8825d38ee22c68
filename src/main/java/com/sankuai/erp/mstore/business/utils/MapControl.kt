package com.sankuai.erp.mstore.business.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.Keep
import com.sankuai.ng.common.log.Log2

/**
 * 用已安装的地图应用打开门店位置
 */
object MapControl {
    private const val TAG = "MapControl"

    enum class MapApp(private val pkg: String, private val label: String) {
        BAIDU("com.baidu.BaiduMap", "百度地图"),
        AMAP("com.autonavi.minimap", "高德地图"),
        TENCENT("com.tencent.map", "腾讯地图");

        fun packageName(): String = pkg

        fun label(): String = label
    }

    /**
     * H5 传来的位置，map 为所选地图应用的名称（MapApp.label）
     */
    @Keep
    data class MapData(
            var map: String? = null,
            var latitude: Double = 0.0,
            var longitude: Double = 0.0,
            var name: String? = null,
            var address: String? = null
    )

    fun openMap(context: Context, data: MapData?) {
        if (data == null) {
            return
        }
        val app = MapApp.values().firstOrNull { it.label() == data.map } ?: return
        val name = Uri.encode(data.name ?: "")
        val address = Uri.encode(data.address ?: "")
        val uri = when (app) {
            MapApp.BAIDU -> "baidumap://map/marker?location=${data.latitude},${data.longitude}&title=$name&content=$address&coord_type=gcj02&src=${context.packageName}"
            MapApp.AMAP -> "androidamap://viewMap?sourceApplication=${context.packageName}&poiname=$name&lat=${data.latitude}&lon=${data.longitude}&dev=0"
            MapApp.TENCENT -> "qqmap://map/marker?marker=coord:${data.latitude},${data.longitude};title:$name;addr:$address&referer=${context.packageName}"
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage(app.packageName())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log2.error(TAG, "open map failed: " + app.label(), e)
        }
    }
}
