/*
 * Shows feature entries from MenuIcon data, each with a title, a Glide-loaded icon, a status flag
 * and an optional step guide label. bindCommonViewHolder picks the flag from status and
 * printStatus, logs an exposure event for guided entries and installs an ItemClickListener. On
 * click, that listener logs a click event, with a code that depends on whether the guide label is
 * visible, then opens jumpUrl through Router with parameters taken from RuntimeEnv. The adapter
 * owns menuIcons as a mutable list, and replaceData refills it in place.
 */
package com.sankuai.erp.mstore.home.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.utils.DimenUtils
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.home.dto.CommonFeature.MenuIcon
import com.sankuai.erp.mstore.router.Router

class CommonFeatureAdapter(
        private val menuIcons: MutableList<MenuIcon>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createCommonViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createCommonViewHolder builds every holder.
        bindCommonViewHolder(holder as CommonFeatureViewHolder, position)
    }

    override fun getItemCount(): Int = menuIcons.size

    fun createCommonViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): CommonFeatureAdapter.CommonFeatureViewHolder {
        return CommonFeatureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mstore_layout_main_common_item_normal, parent, false))
    }

    /**
     * Keeps no view references, so each bind looks up its child views by id again.
     */
    inner class CommonFeatureViewHolder(private val itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {
    }

    fun bindCommonViewHolder(
            holder: CommonFeatureAdapter.CommonFeatureViewHolder,
            position: Int
    ) {
        val icon = menuIcons[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.itemTitle).text = icon.title
        // Any status other than exactly 1, null included, gets a greyed title and the "即将上线" flag
        // on the grey background.
        if (icon.status == null || icon.status != 1) {
            itemView.findViewById<TextView>(R.id.itemTitle).setTextColor(itemView.context.resources.getColor(R.color.mstore_black_25))
            itemView.findViewById<TextView>(R.id.itemFlag).text = "即将上线"
            itemView.findViewById<TextView>(R.id.itemFlag).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.itemFlag).background = DimenUtils.getDrawable(R.drawable.mstore_main_common_item_flag_bg_gray)
        } else {
            itemView.findViewById<TextView>(R.id.itemTitle).setTextColor(itemView.context.resources.getColor(R.color.mstore_black))
            // With status 1, the flag stays hidden unless printStatus is -1, which shows "离线" on
            // the normal flag background.
            if (icon.printStatus != -1) {
                itemView.findViewById<TextView>(R.id.itemFlag).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.itemFlag).text = "离线"
                itemView.findViewById<TextView>(R.id.itemFlag).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.itemFlag).background = DimenUtils.getDrawable(R.drawable.mstore_main_common_item_flag_bg)
            }
        }
        Glide.with(itemView.context).load(icon.icon).into(itemView.findViewById<ImageView>(R.id.item_icon))
        // Exposure is logged on every bind of a guided entry, so a row scrolled back into view
        // logs again; sorts outside 1 to 3 pass an empty code.
        if (icon.showGuide) {
            itemView.findViewById<TextView>(R.id.itemGuide).visibility = View.VISIBLE
            Tracker.trackModelView(getExposeCode(icon.sort), "c_eco_jrsiz0ex")
        } else {
            itemView.findViewById<TextView>(R.id.itemGuide).visibility = View.GONE
        }
        // Set even when the label is hidden; for example, sort 2 gives "第 2 步".
        itemView.findViewById<TextView>(R.id.itemGuide).text = buildSortLabel(icon.sort)
        // Each bind sets a fresh listener, replacing the one from the row's previous item.
        holder.itemView.setOnClickListener(ItemClickListener(icon, this, holder, icon))
    }

    /**
     * Nested rather than inner, so it reaches getClickCode through the adapter field.
     */
    private class ItemClickListener(
        private val icon: MenuIcon,
        private val adapter: CommonFeatureAdapter,
        private val holder: CommonFeatureAdapter.CommonFeatureViewHolder,
        private val menuIcon: MenuIcon
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val itemView = holder.itemView
            // The label's visibility, as left by the last bind, picks the code: guided entries use
            // the sort-based code, and the others use bid, or an empty string when bid is null.
            if (itemView.findViewById<TextView>(R.id.itemGuide).visibility == View.VISIBLE) {
                Tracker.trackModelClick(adapter.getClickCode(icon.sort), "c_eco_jrsiz0ex")
            } else {
                Tracker.trackModelClick(menuIcon.bid ?: "", "c_eco_jrsiz0ex")
            }
            // auditState is added only after a logic login succeeds, and the guide task fields
            // only for non-visitors, so the map may reach Router empty.
            val map = mutableMapOf<String, String?>()
            if (RuntimeEnv.getInstance().isLogicLoginSuccess()) {
                map["auditState"] = "${RuntimeEnv.MerchantInfo.auditState}"
            }
            if (!RuntimeEnv.getInstance().isVisitor) {
                map["guideTaskName"] = menuIcon.guideTaskName
                map["guideTaskStatus"] = "${menuIcon.guideTaskStatus}"
            }
            Router.openWithParams(holder.itemView.context, menuIcon.jumpUrl, map)
        }
    }

    /**
     * All three spans start at the same offset, right after "第", and cover only " sort ". Because
     * they are INCLUSIVE_EXCLUSIVE, the "步" appended afterwards stays unstyled.
     */
    private fun buildSortLabel(sort: Int): SpannedString {
        val builder = SpannableStringBuilder()
        builder.append("第")
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldStart = builder.length
        val stepColor = Color.parseColor("#FFD100")
        val colorSpan = ForegroundColorSpan(stepColor)
        val colorStart = builder.length
        val sizeSpan = RelativeSizeSpan(1.3f)
        val sizeStart = builder.length
        // For sort 3 the builder holds "第 3 " with length 4, so all three spans cover offsets 1 to
        // 4 and the "步" later added at offset 4 falls outside them.
        builder.append(" $sort ")
        builder.setSpan(sizeSpan, sizeStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(colorSpan, colorStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(boldSpan, boldStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append("步")
        // Copies the text and spans into an immutable SpannedString.
        return SpannedString(builder)
    }

    fun replaceData(newDatas: List<MenuIcon>) {
        // Clears first and then adds, so the list ends up holding exactly newDatas in its order.
        menuIcons.clear()
        menuIcons.addAll(newDatas)
        notifyDataSetChanged()
    }

    /**
     * Exposure codes exist only for sorts 1 to 3; each shares its middle part with the click code
     * of the same sort.
     */
    private fun getExposeCode(sort: Int): String {
        return when (sort) {
            1 -> "b_eco_bvw1kg2i_mv"
            2 -> "b_eco_6p2mzflo_mv"
            3 -> "b_eco_lt7p2kua_mv"
            else -> ""
        }
    }

    /**
     * Click-code counterpart of getExposeCode; any other sort yields an empty string.
     */
    private fun getClickCode(sort: Int): String {
        return when (sort) {
            1 -> "b_eco_bvw1kg2i_mc"
            2 -> "b_eco_6p2mzflo_mc"
            3 -> "b_eco_lt7p2kua_mc"
            else -> ""
        }
    }

}
