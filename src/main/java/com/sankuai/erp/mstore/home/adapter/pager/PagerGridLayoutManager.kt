package com.sankuai.erp.mstore.home.adapter.pager

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * 分页网格：每页 rows 行 columns 列，横向按页滑动，松手后停在最近的一页
 */
class PagerGridLayoutManager(private val rows: Int, private val columns: Int) : RecyclerView.LayoutManager() {

    private val onePageSize = rows * columns
    private var maxPageCount = Int.MAX_VALUE
    private var pagerChangedListener: PagerChangedListener? = null
    private var recyclerView: RecyclerView? = null
    private var offsetX = 0
    private var itemHeight = 0
    private var pageCount = 0
    private var currentPage = 0

    fun setMaxPageCount(count: Int) {
        maxPageCount = count
    }

    fun setPagerChangedListener(listener: PagerChangedListener) {
        pagerChangedListener = listener
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally(): Boolean = true

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    private val pageWidth: Int
        get() = width - paddingLeft - paddingRight

    private val itemWidth: Int
        get() = pageWidth / columns

    private val visibleItemCount: Int
        get() = Math.min(itemCount, if (maxPageCount >= Int.MAX_VALUE / onePageSize) itemCount else maxPageCount * onePageSize)

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        var height = View.MeasureSpec.getSize(heightSpec)
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            height = 0
            if (state.itemCount > 0) {
                val child = recycler.getViewForPosition(0)
                val childWidth = (widthSize - paddingLeft - paddingRight) / columns
                child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                itemHeight = child.measuredHeight
                recycler.recycleView(child)
                val usedRows = Math.min(rows, (state.itemCount + columns - 1) / columns)
                height = itemHeight * usedRows + paddingTop + paddingBottom
            }
        }
        setMeasuredDimension(widthSize, height)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.isPreLayout) {
            return
        }
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            updatePageCount(0)
            return
        }
        val count = visibleItemCount
        updatePageCount((count + onePageSize - 1) / onePageSize)
        offsetX = Math.min(offsetX, Math.max(0, (pageCount - 1) * pageWidth))
        fill(recycler)
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val count = visibleItemCount
        for (i in 0 until count) {
            val page = i / onePageSize
            val indexInPage = i % onePageSize
            val left = paddingLeft + page * pageWidth + (indexInPage % columns) * itemWidth - offsetX
            if (left + itemWidth < 0 || left > width) {
                continue
            }
            val top = paddingTop + (indexInPage / columns) * itemHeight
            val child = recycler.getViewForPosition(i)
            addView(child)
            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            if (itemHeight == 0) {
                itemHeight = child.measuredHeight
            }
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight)
        }
        val scrap = ArrayList(recycler.scrapList)
        for (holder in scrap) {
            recycler.recycleView(holder.itemView)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val maxOffset = Math.max(0, (pageCount - 1) * pageWidth)
        val newOffset = Math.max(0, Math.min(maxOffset, offsetX + dx))
        val consumed = newOffset - offsetX
        offsetX = newOffset
        fill(recycler)
        return consumed
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE || pageWidth <= 0) {
            return
        }
        val target = Math.round(offsetX.toFloat() / pageWidth)
        val dx = target * pageWidth - offsetX
        if (dx != 0) {
            recyclerView?.smoothScrollBy(dx, 0)
        } else {
            selectPage(target)
        }
    }

    private fun updatePageCount(count: Int) {
        if (count != pageCount) {
            pageCount = count
            pagerChangedListener?.onPagerCountChanged(count)
        }
        if (currentPage >= pageCount) {
            selectPage(Math.max(0, pageCount - 1))
        }
    }

    private fun selectPage(page: Int) {
        if (page != currentPage) {
            val pre = currentPage
            currentPage = page
            pagerChangedListener?.onPagerIndexSelected(pre, page)
        }
    }

    interface PagerChangedListener {
        /**
         * 页数变化
         */
        fun onPagerCountChanged(pagerCount: Int)

        /**
         * 选中的页变化
         */
        fun onPagerIndexSelected(prePagerIndex: Int, currentPagerIndex: Int)
    }
}
