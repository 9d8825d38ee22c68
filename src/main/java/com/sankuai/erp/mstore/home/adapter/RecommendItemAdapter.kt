/*
 * Shows a list of recommendation ads as RecyclerView cards, each with a title, a description, an
 * icon loaded by Glide and an optional colored rounded background. Each view holder remembers the
 * layout's own background, so a rebind first restores it and then may replace it from the item's
 * attrs JSON. Every bind attaches a fresh RecommendClickListener that holds that item and its
 * position. setItems is the only way to replace the shown list.
 */
package com.sankuai.erp.mstore.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import android.support.v7.widget.RecyclerView

import com.bumptech.glide.Glide
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.utils.DimenUtils
import com.sankuai.erp.mstore.home.dto.Recommend

import org.json.JSONObject

/**
 * The adapter owns this mutable list and starts with it empty; setItems copies new ads into it
 * rather than keeping the caller's list.
 */
class RecommendItemAdapter(private val items: MutableList<Recommend.Ad> = ArrayList()) :
    RecyclerView.Adapter<RecommendItemAdapter.RecommendItemViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendItemViewHolder {

        return RecommendItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.mstore_layout_main_recommond_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecommendItemViewHolder, position: Int) {
        val itemView = holder.itemView
        val item = items!![position]
        val itemTitle = itemView.findViewById<TextView>(R.id.itemTitle)
        itemTitle.text = item.title
        val desc = itemView.findViewById<TextView>(R.id.item_desc)
        desc.text = item.content
        // A recycled view may still carry the previous item's rounded drawable, so the default is
        // restored before bgColor is checked.
        itemView.background = holder.defaultBackground
        if (item.attrs != null) {
            // A malformed attrs string throws JSONException here; a missing bgColor makes
            // optString return "", so the check below skips it.
            val attrsJson = JSONObject(item.attrs)
            val bgColor = attrsJson.optString("bgColor")
            if (bgColor.isNotEmpty()) {
                val drawable = RoundedBackground.createRoundedBackground(
                    bgColor,
                    DimenUtils.getDimen(R.dimen.px_10).toFloat()
                )
                // The rounded background uses bgColor and a px_10 corner radius, and is only applied
                // when attrs has a bgColor; otherwise the layout's background is kept.
                itemView.background=drawable
            }
        }
        Glide.with(itemView.context).load(item.icon).into(itemView.findViewById<ImageView>(R.id.item_icon))
        // The listener keeps the position at bind time, and each bind replaces the earlier
        // listener.
        itemView.setOnClickListener(RecommendClickListener(itemView, item, this, position))
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Null or empty input leaves the current cards unchanged, so setItems(emptyList()) keeps the
     * old list; a non-empty list replaces all items and refreshes every row.
     */
    fun setItems(items: List<Recommend.Ad>?) {
        var items = items
        if (items == null) {
            return
        }
        if (!items.isNotEmpty()) {
            items = null
        }
        if (items != null) {
            this.items!!.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    inner class RecommendItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Read once when the holder is created, before any bind changes the view's background.
         */
        val defaultBackground = view.background
    }
}
