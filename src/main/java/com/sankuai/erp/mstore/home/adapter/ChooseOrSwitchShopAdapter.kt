/*
 * Shows a list of shops in a RecyclerView and handles picking one, either as the first choice
 * (Type.CHOOSE) or as a switch away from the current shop (Type.SWITCH). updateItems supplies the
 * list, createShopViewHolder inflates each row and bindShopItem fills it and attaches a throttled
 * click handler. On click, ShopClickAction writes the chosen shop, and in choose mode the login
 * token, into RuntimeEnv, redraws every row so the check icon moves, and opens the shop 500 ms
 * later.
 */
package com.sankuai.erp.mstore.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.jakewharton.rxbinding.view.RxView
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.utils.ScreenUtils
import com.sankuai.erp.mstore.base.utils.StringUtils
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.runtime.PageNavigator
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.home.mine.shopinfo.Type
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class ChooseOrSwitchShopAdapter(
    private val context: Context,
    private val type: Type,
    private val loginToken: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until updateItems runs; getItemCount then reports 0 and bindShopItem does nothing.
     */
    var poiList: List<PoiInfo>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createShopViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createShopViewHolder builds every holder, whatever the viewType.
        bindShopItem(holder as ChooseOrSwitchShopViewHolder, position)
    }

    override fun getItemCount(): Int = poiList?.size ?: 0

    /**
     * Keeps the caller's list object itself, not a copy, and redraws all rows with no diffing.
     */
    fun updateItems(items: List<PoiInfo>) {
        poiList = items
        notifyDataSetChanged()
    }
    
    /**
     * Nested rather than inner, so it reaches the adapter's type, token and context through the
     * adapter field.
     */
    private class ShopClickAction(
        private val info: PoiInfo,
        private val adapter: ChooseOrSwitchShopAdapter,
        private val position: Int,
        private val holder: ChooseOrSwitchShopViewHolder
    ) : Action1<Void> {
        override fun call(click: Void?) {
            onShopClicked(click)
        }

        fun onShopClicked(click: Void?) {
            // Picking the current shop in switch mode matches on poiId, skips the state update and
            // redraw, and enters at once with false instead of true.
            if (adapter.type === Type.SWITCH && RuntimeEnv.MerchantInfo.poiId == info.poiId) {
                // The tapped shop is already the current one
                PageNavigator.enterShop(adapter.context, false)
                return
            }
            // The token is stored only when non-empty, so an empty token never overwrites the one
            // already in RuntimeEnv.
            if (adapter.type === Type.CHOOSE && adapter.loginToken.isNotEmpty()) {
                RuntimeEnv.getInstance().loginToken = adapter.loginToken
            }
            RuntimeEnv.MerchantInfo.updateCurrentMerchantInfo(info)
            // The redraw makes bindShopItem compare rows against the new merchantNo; enterShop is
            // then posted on the row view to run 500 ms later.
            adapter.notifyDataSetChanged()
            holder.itemView.postDelayed({
                PageNavigator.enterShop(adapter.context, true)
            }, 500)
        }
    }

    fun createShopViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChooseOrSwitchShopViewHolder {
        return ChooseOrSwitchShopViewHolder(
            LayoutInflater.from(context).inflate(R.layout.mstore_layout_main_item_shop_info, parent, false)
        )
    }

    inner class ChooseOrSwitchShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val openStatusIcon: View = itemView.findViewById(R.id.open_status_icon)
        val openStatusTitle: TextView = itemView.findViewById(R.id.open_status_title)
        val addressView: TextView = itemView.findViewById(R.id.shop_address)
        val chooseIcon: ImageView = itemView.findViewById(R.id.choose_icon)
    }

    fun bindShopItem(
        holder: ChooseOrSwitchShopViewHolder,
        position: Int
    ) {
        poiList?.let { list ->
            val info = list[position]
            holder.titleView.text = info.poiName

            // Title max width is screen width minus px_156 on the current row and minus px_132 on
            // the others, so the current row's title is narrower by the difference between the
            // two.
            val screenSize = ScreenUtils.getScreenSize()

            // The current shop shows the check icon, so its title gets less room
            if (StringUtils.equals(info.merchantNo, RuntimeEnv.MerchantInfo.merchantNo) && type === Type.SWITCH) {
                holder.titleView
                    .maxWidth = screenSize.width - context.resources.getDimensionPixelSize(R.dimen.px_156)
                holder.chooseIcon.visibility = View.VISIBLE
            } else {
                holder.titleView
                    .maxWidth = screenSize.width - context.resources.getDimensionPixelSize(R.dimen.px_132)
                holder.chooseIcon.visibility = View.GONE
            }

            holder.addressView.text = info.address
            // Clicks within 500 ms of the first are dropped, so a quick double tap runs
            // ShopClickAction once.
            RxView.clicks(holder.itemView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(ShopClickAction(info, this, position, holder))
        }
    }
}
