/*
 * Binds a CommonFeature item to a block with a paged grid of menu icons and a PagerIndicator. On
 * the first bind it builds the icon adapter, a PagerGridLayoutManager and a spacing decoration. It
 * also hooks the layout manager's page listener to the indicator, so a change in page count
 * rebuilds the dots and a page change moves the highlight. Later binds leave all of this in place
 * and only hand the new menuIcons to the existing adapter.
 */
package com.sankuai.erp.mstore.home.binder

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.base.utils.ResourceUtils
import com.sankuai.erp.mstore.home.adapter.CommonFeatureAdapter
import com.sankuai.erp.mstore.home.adapter.pager.PagerGridLayoutManager
import com.sankuai.erp.mstore.home.adapter.pager.PagerIndicator
import com.sankuai.erp.mstore.home.decoration.SpaceItemDecoration
import com.sankuai.erp.mstore.home.dto.CommonFeature
import com.sankuai.mstore.widget.multitype.ItemViewBinder

class CommonFeatureViewDelegate : ItemViewBinder<CommonFeature, CommonFeatureViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: CommonFeature) {
        // Setup runs on the first bind of each holder, while its RecyclerView has no adapter yet;
        // later binds of that holder only swap the icons.
        val featureRv = holder.itemView.findViewById<RecyclerView>(ResourceIds.ViewIds.common_feature_rv)
        // The null check is true both when the RecyclerView is missing and when it has no adapter.
        // Because setup runs only once per holder, rebinding does not stack extra item decorations
        // or listeners. Only an adapter that is a CommonFeatureAdapter receives the new icons
        // through replaceData.
        if (null == featureRv?.adapter) {
            val featureAdapter = CommonFeatureAdapter(item.menuIcons)
            val pageLayoutManager = PagerGridLayoutManager(2, 3)
            pageLayoutManager.setMaxPageCount(Int.MAX_VALUE)
            featureRv?.apply {
                isNestedScrollingEnabled = false
                layoutManager = pageLayoutManager
                addItemDecoration(SpaceItemDecoration(2, ResourceUtils.getDimensionPixelSize(R.dimen.px_5), ResourceUtils.getDimensionPixelSize(R.dimen.px_6), false))
                adapter = featureAdapter
            }
            // The indicator is looked up once and captured by the listener, so every later page
            // event drives this holder's own indicator.
            val pagerIndicator = holder.itemView.findViewById<PagerIndicator>(ResourceIds.ViewIds.indicator)
            pageLayoutManager.setPagerChangedListener(object : PagerGridLayoutManager.PagerChangedListener {
                // Each new page count rebuilds the dots through init, which puts the highlight
                // back on the first dot.
                override fun onPagerCountChanged(pagerCount: Int) {
                    Log.d("xxx", "pagerCount : $pagerCount")
                    pagerIndicator.init(pagerCount)
                }

                // Only currentPagerIndex moves the highlight; prePagerIndex is only logged.
                override fun onPagerIndexSelected(prePagerIndex: Int, currentPagerIndex: Int) {
                    Log.d("xxx", "prePagerIndex : $prePagerIndex,currentPagerIndex : $currentPagerIndex")
                    pagerIndicator.updateIndicator(currentPagerIndex)
                }

            })
        } else {
            (featureRv?.adapter as? CommonFeatureAdapter)?.replaceData(item.menuIcons)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.mstore_layout_main_common_features_block, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
