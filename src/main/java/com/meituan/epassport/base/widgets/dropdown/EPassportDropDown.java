package com.meituan.epassport.base.widgets.dropdown;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that opens a list of items below it; the chosen item goes to the item listener.
 */
public class EPassportDropDown extends TextView {

    private final List<Object> items = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public EPassportDropDown(Context context) {
        super(context);
    }

    public EPassportDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void showPopup() {
        if (items.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items.get(position));
            }
        });
        popup.show();
    }

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }
}
