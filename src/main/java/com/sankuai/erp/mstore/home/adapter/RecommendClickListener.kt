/*
 * Handles a tap on a recommendation card. It opens the ad's jump URL through Router, either
 * directly or only after ActivityRoleChecker approves for ads that need login. It then sends a
 * click event for the first two positions, with a "selectid" value set from the login state.
 */
package com.sankuai.erp.mstore.home.adapter

import android.view.View

import com.sankuai.erp.mstore.ActivityRoleChecker
import com.sankuai.erp.mstore.business.base.BaseView
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.home.dto.Recommend
import com.sankuai.erp.mstore.router.Router

import org.json.JSONObject

internal class RecommendClickListener(private val view: View?, private val ad: Recommend.Ad?, private val adapter: RecommendItemAdapter, private val position: Int) : View.OnClickListener {


    override fun onClick(v: View) {
        var statisticMap: MutableMap<String, Any> = HashMap()
        // The !! operators mean both ad and view must be non-null here, or the tap throws.
        if (ad!!.needLogin) {
            if (!RuntimeEnv.getInstance().isLogicLoginSuccess()) {
                // For selectid, 1 means not logged in and 2 means visitor; a logged-in non-visitor
                // leaves the map empty.
                statisticMap.put("selectid", 1)
            } else {
                if (RuntimeEnv.getInstance().isVisitor) {
                    statisticMap.put("selectid", 2)
                }
            }
            var needWechatRealnamed = false
            if (ad.attrs != null) {
                // A malformed attrs string makes the JSONObject constructor throw JSONException; a
                // missing key makes optBoolean return false.
                val attrsJson = JSONObject(ad.attrs)
                needWechatRealnamed = attrsJson.optBoolean("needWechatRealnamed")
            }
            // The view's context must be a BaseView or the cast throws. The page opens only if
            // checkNeedJump returns true.
            if (ActivityRoleChecker.checkNeedJump(view!!.context as BaseView, needWechatRealnamed)) {
                Router.open(view.context, ad.jumpUrl)
            }
        } else {
            statisticMap.put("selectid", 3)
            Router.open(view!!.context, ad.jumpUrl)
        }
        // Only positions 0 and 1 are tracked, each with its own event id; a tap at position 2 or
        // later opens the page but sends no event.
        if (position == 0) {
            Tracker.trackModelClick("b_eco_r539q57z_mc", "c_eco_jrsiz0ex", statisticMap)
        } else if (position == 1) {
            Tracker.trackModelClick("b_eco_69j3ucsf_mc", "c_eco_jrsiz0ex", statisticMap)
        }
    }


}
