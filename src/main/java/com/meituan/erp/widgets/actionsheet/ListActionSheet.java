/*
 * Action sheet that shows its items as a vertical column of buttons. setupContent rebuilds the
 * column from items each time it runs: once from the base onCreate and again on every later
 * setItems call. Each button's text is the item's toString, and a tap reports the button's index
 * and item to the listener.
 */
package com.meituan.erp.widgets.actionsheet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.erp.widgets.ResourceIds;

import java.util.List;

/**
 * 列表类型的 ActionSheet
 */

public class ListActionSheet extends BaseActionSheet {

    protected List<Object> items;

    protected OnItemClickListener listener;

    public ListActionSheet(@NonNull Context context) {
        super(context);
    }

    public ListActionSheet(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置 action sheet 的内容
     */
    @Override
    public void setupContent() {
        // Before onCreate, container is null, so items set early are drawn only when the dialog is
        // created; a null or empty list returns without clearing the buttons already shown.
        if (items == null || items.isEmpty() || container == null) return;

        container.removeAllViews();
        LinearLayout itemsParent = new LinearLayout(this.getContext());
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            // Each button captures its own index and item; e.g. with items Copy and Delete,
            // tapping the second button reports position 1 and Delete.
            final int index = i;
            final Object item = items.get(i);
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(ResourceIds.LayoutRes.ew_action_sheet_list_item,
                    itemsParent,
                    false);
            Button button = (Button) itemLayout.findViewById(ResourceIds.IdRes.ew_action_sheet_item);
            button.setText(item.toString());
            button.setOnClickListener(
                    view -> ListActionSheet.this.onItemClick(index, item, view)
            );
            itemsParent.addView(itemLayout);
        }

        // Full width, with the height wrapping the buttons.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(itemsParent, lp);
    }

    private void onItemClick(int position, Object item, View view) {
        // The listener is read at tap time, so setListener needs no rebuild; with none set, the
        // tap is ignored.
        if (listener != null) {
            listener.onItemClick(this, position, item);
        }
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        setupContent();
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
