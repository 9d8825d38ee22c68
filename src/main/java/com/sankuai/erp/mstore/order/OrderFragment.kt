/*
 * Shows the order page inside the Titans web container. On attach it builds the order URL and adds
 * the installed map apps to it. The view then hides the title bar and shows a loading indicator,
 * which the listener set in onCreate hides at full progress. The status bar and content background
 * both take the theme color.
 */
package com.sankuai.erp.mstore.order

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.ContentFrameLayout
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.business.knb.TitansWebFragment
import com.sankuai.erp.mstore.business.utils.MapControl
import com.sankuai.meituan.android.knb.listener.OnProgressChangeListener

class OrderFragment : TitansWebFragment() {

    companion object {
        fun newInstance(): OrderFragment {
            return OrderFragment()
        }
    }

    /**
     * A fresh Bundle replaces any arguments on every attach, so the url key is rebuilt each time
     * and reflects the map apps installed then.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = Bundle()
        val url = BizRouter.buildUrl("/boss/order")
        bundle.putString("url",appendMapInfo(url))
        arguments = bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webCompat.setOnProgressChangeListener(object : OnProgressChangeListener{
            override fun onProgressChanged(progress: Int) {
                // The indicator is hidden only at 100 or above; lower values leave it showing.
                if(progress >= 100){
                    hideLoading()
                }
            }
        })
    }

    /**
     * Checks the map apps in the fixed order Baidu, Amap, Tencent and appends a map parameter
     * listing the labels of those installed. With Baidu and Tencent installed, the URL ends in
     * &map= followed by those two labels joined by one comma. With none installed, the URL comes
     * back unchanged.
     */
    private fun appendMapInfo(url: String):String{
        val stringBuffer = StringBuffer(url)
        val mapInfo = StringBuffer()
        if (AppUtils.isPackageInstalled(context, MapControl.MapApp.BAIDU.packageName())) {
            mapInfo.append(MapControl.MapApp.BAIDU.label()).append(",")
        }

        if (AppUtils.isPackageInstalled(context, MapControl.MapApp.AMAP.packageName())) {
            mapInfo.append(MapControl.MapApp.AMAP.label()).append(",")
        }

        if (AppUtils.isPackageInstalled(context, MapControl.MapApp.TENCENT.packageName())) {
            mapInfo.append(MapControl.MapApp.TENCENT.label()).append(",")
        }
        if (mapInfo.isNotEmpty()) {
            // Each label is followed by a comma, so removing the last one leaves no trailing
            // separator.
            mapInfo.deleteCharAt(mapInfo.lastIndexOf(','))
            stringBuffer.append("&map=")
            stringBuffer.append(mapInfo)
        }
        return stringBuffer.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //这里把内容区的背景颜色直接改为主题色
        val contentView = activity?.findViewById<ContentFrameLayout>(android.R.id.content)
        contentView?.setBackgroundColor(resources.getColor(R.color.business_theme_color))
        hideTitleBar()
        showLoading()
    }


    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.business_theme_color)
                .autoDarkModeEnable(true)
                .init()
    }
}
