/*
 * Shows one dot per page in a horizontal row and highlights the dot of the current page. init sets
 * the row's layout and rebuilds the dots. updateIndicator then only swaps the images on the dots
 * held in the indicators list. That list mirrors the child views, so updateIndicator has nothing
 * to change until the dots built through init are in place.
 */
package com.sankuai.erp.mstore.home.adapter.pager

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.utils.ResourceUtils

class PagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = -1, defStyleRes: Int = -1) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    //选中的Indicator资源
    private val mIndicatorSelectedResId = R.drawable.mstore_select_radius
    //未选中的Indicator资源
    private val mIndicatorUnselectedResId = R.drawable.mstore_gray_radius
    /**
     * Holds the same ImageViews that were added as children, in page order, so index i is page i's
     * dot. createIndicator refills it and updateIndicator reads it.
     */
    private val indicators = ArrayList<ImageView>()

    fun init(pagerCount: Int) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER or Gravity.CENTER_HORIZONTAL
        createIndicator(pagerCount)
    }

    private fun createIndicator(pagerCount: Int) {
        // Dots are replaced in a posted runnable, so an updateIndicator call made before it runs
        // still finds the old ones. The first dot always starts selected.
        post {
            removeAllViews()
            indicators.clear()
            // With zero or one page no dots are drawn and the list stays empty, so later
            // updateIndicator calls do nothing. For example, init(1) leaves an empty row.
            if (pagerCount <= 1) {
                return@post
            }
            for (i in 0 until pagerCount) {
                val view = ImageView(context)
                val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // Each dot gets the px_2 size as margin on both sides, so the gap between
                // neighbouring dots is twice that size.
                param.leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px_2)
                param.rightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px_2)
                if (i == 0) {
                    view.setImageResource(mIndicatorSelectedResId)
                } else {
                    view.setImageResource(mIndicatorUnselectedResId)
                }
                addView(view, param)
                indicators.add(view)
            }
        }
    }

    /**
     * Selects only the dot at selectedPos. With 3 dots and selectedPos 1, dots 0 and 2 turn gray
     * and dot 1 turns selected. An index outside 0 until size, such as -1, leaves every dot gray.
     */
    fun updateIndicator(selectedPos: Int) {
        for (i in 0 until indicators.size) {
            if (selectedPos == i) {
                indicators[i].setImageResource(mIndicatorSelectedResId)
            } else {
                indicators[i].setImageResource(mIndicatorUnselectedResId)
            }
        }
    }
}
