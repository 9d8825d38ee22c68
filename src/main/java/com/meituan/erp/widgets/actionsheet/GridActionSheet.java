/*
 * Action sheet that lays its items out in a four-column grid. The base onCreate calls setupContent
 * first, which does nothing yet because no adapter exists. This onCreate then inflates the grid,
 * builds the adapter from the items and listener held at that moment, and places the grid in
 * container. After that, setItems notifies the adapter and setListener passes the new listener on
 * to it.
 */
package com.meituan.erp.widgets.actionsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meituan.erp.widgets.ResourceIds;

import java.util.List;

/**
 * 网格类型的 ActionSheet
 */

public class GridActionSheet extends BaseActionSheet {

    private ActionSheetAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected List<? extends ActionSheetItem> items;

    protected OnItemClickListener listener;

    public GridActionSheet(@NonNull Context context) {
        super(context);
    }

    public GridActionSheet(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @
    Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Four cells per row; e.g. six items fill one full row and two cells of a second.
        layoutManager = new GridLayoutManager(getContext(), 4);
        ViewGroup gridLayout = (ViewGroup) getLayoutInflater().inflate(ResourceIds.LayoutRes.ew_action_sheet_grid, container, false);
        RecyclerView gridView = (RecyclerView) gridLayout.findViewById(ResourceIds.IdRes.ew_action_sheet_grid);
        gridView.setLayoutManager(layoutManager);
        adapter = new ActionSheetAdapter(this, items, getContext(), listener);
        gridView.setAdapter(adapter);
        // Clearing container first leaves the grid as its only child.
        container.removeAllViews();
        container.addView(gridLayout);
    }

    /**
     * 设置 action sheet 的内容
     */
    @Override
    public void setupContent() {
        // Null or empty items, or a sheet not yet created, leave the grid untouched.
        if (items == null || items.isEmpty() || container == null) return;
        if(adapter != null)
        adapter.notifyDataSetChanged();
    }

    public List<? extends ActionSheetItem> getItems() {
        return items;
    }

    public void setItems(List<? extends ActionSheetItem> items) {
        this.items = items;
        setupContent();
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(this.listener);
        }
    }
}
