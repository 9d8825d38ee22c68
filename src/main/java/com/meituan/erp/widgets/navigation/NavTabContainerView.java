/*
 * A horizontal strip of equal-width text tabs, one per element of an arbitrary object list, each
 * labelled with toString and tagged with the object itself. Selection is tracked by reference in
 * currentTab and shown through each tab's selected state. The strip is hidden when the list is
 * null or empty. User taps report changedByUser true, while setCurrentTab and setIndex report
 * false. setTabs rebuilds the views, so tabViews follows the latest non-empty list.
 */
package com.meituan.erp.widgets.navigation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.erp.widgets.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏tab页
 */
public class NavTabContainerView extends LinearLayout
{
    protected List<? extends Object> tabs = new ArrayList<>();
    /**
     * Only the tab TextViews in list order, without the dividers, so positions here match
     * positions in tabs.
     */
    protected List<TextView> tabViews = new ArrayList<>();
    /**
     * Compared with == everywhere, so an equal but distinct object does not match a tab.
     */
    protected Object currentTab;
    protected OnTabChangedListener tabChangedListener;

    public NavTabContainerView(Context context) {
        super(context);
        buildTabs();
    }

    public NavTabContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildTabs();
    }

    public List<? extends Object> getTabs() {
        return tabs;
    }

    public void setTabs(List<? extends Object> tabs) {
        this.tabs = tabs;
        buildTabs();
    }

    public Object getCurrentTab() {
        return currentTab;
    }

    /**
     * Null is ignored. The listener fires even when the object is already current, or matches no
     * tab; in that case index stays -1 and no tab is selected, though currentTab is still stored.
     * Example: tabs [a, b] and setCurrentTab(b) selects the second view and reports index 1.
     */
    public void setCurrentTab(Object currentTab) {
        if (currentTab == null) {
            return;
        }
        this.currentTab = currentTab;
        int index = -1;
        for (View view : tabViews) {
            if (view.getTag() != null && view.getTag() == currentTab) {
                view.setSelected(true);
                index = tabViews.indexOf(view);
            } else {
                view.setSelected(false);
            }
        }
        if (tabChangedListener != null) {
            tabChangedListener.onTabChanged(index, currentTab, false);

        }
    }

    /**
     * Indexes at or beyond the tab count are ignored. A negative index reaches List.get and throws
     * IndexOutOfBoundsException.
     */
    public void setIndex(int index) {
        if (index >= tabViews.size()) {
            return;
        }
        setCurrentTab(tabViews.get(index).getTag());
    }

    public OnTabChangedListener getOnTabChangedListener() {
        return tabChangedListener;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.tabChangedListener = onTabChangedListener;
    }

    private void buildTabs() {
        // Returns before removeAllViews, so on an empty list the old tab views stay attached and
        // in tabViews, only hidden.
        if (tabs == null || tabs.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        removeAllViews();
        tabViews.clear();

        // An existing currentTab is kept across rebuilds even if the new list lacks it, and then
        // no tab is shown selected. The first element is chosen only when nothing was selected
        // yet.
        if (currentTab == null) {
            currentTab = tabs.get(0);
        }
        // The one-dp size drives the outer padding, the divider width and the tab padding. If it
        // resolves to 3 px, tabs get 15 px left and right and 3 px top and bottom.
        int borderWidth = getResources().getDimensionPixelSize(ResourceIds.DimenRes.dp_1);
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        // 循环构建每个tab
        final int count = tabs.size();
        for (int i = 0; i < count; i++) {
            final Object tab = tabs.get(i);

            TextView tvTab = new TextView(getContext());
            tvTab.setTag(tab);
            tvTab.setGravity(Gravity.CENTER);
            tvTab.setText(tab.toString());
            // getDimension already converts the sp value to pixels, so the size is applied in px
            // units.
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourceIds.DimenRes.sp_16));
            tvTab.setPadding(5 * borderWidth, borderWidth, 5 * borderWidth, borderWidth);
            // A per-iteration copy of i, since the lambda below cannot capture the changing loop
            // variable.
            final int index = i;
            tvTab.setOnClickListener((view) -> onTabClicked(tab, index, view));
            tvTab.setSingleLine();
            tvTab.setTextColor(getResources().getColorStateList(ResourceIds.ColorRes.ew_common_primary_status));
            tvTab.setEllipsize(TextUtils.TruncateAt.END);

            if (tab == currentTab) {
                tvTab.setSelected(true);
            }
            // Backgrounds by position: a lone tab is rounded on all sides, the first and last only
            // on their outer side, the rest not at all. With three tabs that gives left, none,
            // right.
            if (count == 1) {
                tvTab.setBackgroundResource(ResourceIds.DrawableRes.ew_nav_circle_edge_all);
            } else if (i == 0) {
                tvTab.setBackgroundResource(ResourceIds.DrawableRes.ew_nav_circle_edge_left);
            } else if (i == count - 1) {
                tvTab.setBackgroundResource(ResourceIds.DrawableRes.ew_nav_circle_edge_right);
            } else {
                tvTab.setBackgroundResource(ResourceIds.DrawableRes.ew_nav_circle_edge_none);
            }

            // A divider goes before every tab except the first. It is marked selected so its
            // state-list background shows the selected look. Child positions in this layout
            // therefore differ from tab indexes.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundResource(ResourceIds.DrawableRes.ew_nav_circle_edge_none);
                divider.setSelected(true);
                addView(divider, new LayoutParams(borderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Zero width with weight 1 splits the width equally among the tabs after the dividers
            // take theirs.
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(tvTab, lp);

            tabViews.add(tvTab);
        }

        setVisibility(VISIBLE);
    }

    private void onTabClicked(Object tab, int index, View view) {
        // Tapping the tab that is already current does nothing, and no callback fires.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        updateSelection(view);
        //回调
        if (tabChangedListener != null) {
            tabChangedListener.onTabChanged(index, tab, true);
        }
    }

    private void updateSelection(View view) {
        for (View child : tabViews) {
            if (child == view) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * changedByUser is true only for taps, and false for setCurrentTab and setIndex.
     */
    public interface OnTabChangedListener
    {
        void onTabChanged(int index, Object tab, boolean changedByUser);
    }
}
