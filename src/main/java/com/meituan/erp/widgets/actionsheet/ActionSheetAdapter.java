/*
 * RecyclerView adapter that shows each item as a grid cell with an icon and a title.
 * onCreateViewHolder inflates the cell layout and ItemViewHolder looks up its two views once;
 * onBindViewHolder fills them from the item at that position and attaches a click handler;
 * onItemClick forwards the click to the listener together with the owning dialog.
 */
package com.meituan.erp.widgets.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.erp.widgets.ResourceIds;

import java.util.List;

/**
 * 用于显示操作选项的grid列表
 */

public class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.ItemViewHolder> {

    protected List<? extends ActionSheetItem> items;
    private Context context;
    private OnItemClickListener listener;
    private Dialog dialog;

    public ActionSheetAdapter(Dialog dialog, @NonNull List<? extends ActionSheetItem> items, Context context,
                              OnItemClickListener listener) {
        this.dialog = dialog;
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @
    Override
    public ActionSheetAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.ew_action_sheet_grid_item, parent, false);
        return new ItemViewHolder(view);
    }

    @
    Override
    public void onBindViewHolder(ActionSheetAdapter.ItemViewHolder holder, int position) {

        final ActionSheetItem item = items.get(position);

        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getText());

        // The position is captured when the cell is bound, so the listener receives the index as
        // of that bind.
        holder.itemView.setOnClickListener(view -> ActionSheetAdapter.this.onItemClick(position, item, view));
    }

    private void onItemClick(int position, ActionSheetItem item, View view) {
        // The listener field is read at click time, so a listener set later through setListener
        // also applies to cells already bound; with no listener the click is ignored.
        if (listener != null) {
            listener.onItemClick(dialog, position, item);
        }
    }

    @
    Override
    public int getItemCount() {
        // The constructor marks items as non-null because its size is read here.
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public ItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(ResourceIds.IdRes.ew_action_sheet_grid_iv);
            title = (TextView) view.findViewById(ResourceIds.IdRes.ew_action_sheet_grid_tv);
        }
    }
}
