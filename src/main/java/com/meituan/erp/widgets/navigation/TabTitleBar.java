/*
 * A base bar with a NavTabContainerView from its own layout. It keeps a tab list and pushes it
 * into that view whenever the list is set, hiding the strip while the list is null or empty.
 * Selection and tab callbacks are handled through getTabsView.
 */
package com.meituan.erp.widgets.navigation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.meituan.erp.widgets.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 带tab页的导航栏
 */
public class TabTitleBar extends BaseTitleBar {
    protected NavTabContainerView tabsView;
    protected List<? extends Object> tabs = new ArrayList<>();

    public TabTitleBar(Context context) {
        super(context);
        init();
    }

    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.ew_nav_tab_title_bar, this);
        tabsView = (NavTabContainerView) findViewById(ResourceIds.IdRes.ew_nav_tab_con);
        // At init the list is always the fresh empty one, so the strip starts hidden, and
        // refreshTabs below keeps it so.
        if (tabs.isEmpty()) {
            tabsView.setVisibility(GONE);
        }
        attachTitleView();
        refreshTabs();
    }

    private void refreshTabs() {
        if (tabs != null && !tabs.isEmpty()) {
            tabsView.setTabs(tabs);
            tabsView.setVisibility(VISIBLE);
        } else {
            tabsView.setVisibility(GONE);
        }
    }

    public NavTabContainerView getTabsView() {
        return tabsView;
    }

    public List<? extends Object> getTabs() {
        return tabs;
    }

    /**
     * The same list reference is handed to the tab view, which rebuilds its tabs. A null or empty
     * list hides the strip without clearing the old tab views.
     */
    public void setTabs(@NonNull List<? extends Object> tabs) {
        this.tabs = tabs;
        refreshTabs();
    }
}
