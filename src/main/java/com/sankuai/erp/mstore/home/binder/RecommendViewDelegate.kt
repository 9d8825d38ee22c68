/*
 * Binds a Recommend item to a block with a sliding pager of slides on top and a vertical list of
 * banners below. Each ViewHolder creates both adapters once, when it is built, and keeps them in
 * fields. Each bind only pushes new data. The slides are passed through the FlipperViewpager's
 * wrapAdList into the pager adapter, and the pager is set back to its first page. The banners go
 * into the list adapter. SimpleDividerDecoration leaves space under each list item.
 */
package com.sankuai.erp.mstore.home.binder

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.base.utils.ResourceUtils
import com.sankuai.erp.mstore.home.adapter.RecommendItemAdapter
import com.sankuai.erp.mstore.home.adapter.BannerPagerAdapter
import com.sankuai.erp.mstore.home.dto.Recommend
import com.sankuai.erp.mstore.home.viewpager.FlipperViewpager
import com.sankuai.mstore.widget.multitype.ItemViewBinder

class RecommendViewDelegate : ItemViewBinder<Recommend, RecommendViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Recommend) {
        // The slides pass through wrapAdList of the same pager view before reaching setAds. The
        // pager is looked up again on each bind rather than kept in a field.
        holder.slidePagerAdapter?.setAds(holder.itemView.findViewById<FlipperViewpager>(ResourceIds.ViewIds.slideViewpager).wrapAdList(item.slides))
        //默认设置到第一个位置
        holder.itemView.findViewById<FlipperViewpager>(ResourceIds.ViewIds.slideViewpager).showFirstPage()
        holder.bannerAdapter?.setItems(item.banners)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.mstore_layout_main_recommond_block, parent, false))
    }

    /**
     * ViewHolder is declared inner because initBanner constructs SimpleDividerDecoration. That
     * class is an inner class of the delegate and needs the outer instance, which this holder
     * supplies.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Both fields are declared nullable, but init assigns both, so the ?. calls in
         * onBindViewHolder find them set on every holder made by onCreateViewHolder.
         */
        var slidePagerAdapter: BannerPagerAdapter? = null
        var bannerAdapter: RecommendItemAdapter? = null

        /**
         * Runs once per holder, so the adapters and the divider decoration are added once and not
         * on each bind.
         */
        init {
            initViewpager()
            initBanner()
        }

        private fun initViewpager() {
            val context = itemView.context
            // The pager adapter starts with an empty list; onBindViewHolder fills it through
            // setAds.
            slidePagerAdapter = BannerPagerAdapter(context, ArrayList())
            itemView.findViewById<FlipperViewpager>(ResourceIds.ViewIds.slideViewpager)?.apply {
                isNestedScrollingEnabled = false
                adapter = slidePagerAdapter
            }
        }

        private fun initBanner() {
            val layoutManager = LinearLayoutManager(itemView.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            itemView.findViewById<RecyclerView>(ResourceIds.ViewIds.recommend_rv)
                .setLayoutManager(layoutManager)

            itemView.findViewById<RecyclerView>(ResourceIds.ViewIds.recommend_rv).apply {
                // apply stores the new adapter in bannerAdapter at the same moment it is
                // installed, so bind and list share one instance.
                adapter = RecommendItemAdapter().apply { bannerAdapter = this }
                addItemDecoration(SimpleDividerDecoration())
                isNestedScrollingEnabled = false
            }
        }
    }

    inner class SimpleDividerDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the bottom offset is set: every item, the last one included, gets px_8 of space
            // below it and none on the other sides.
            outRect.set(0, 0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.px_8))
        }
    }
}
