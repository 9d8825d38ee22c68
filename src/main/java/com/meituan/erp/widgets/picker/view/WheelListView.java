package com.meituan.erp.widgets.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.erp.widgets.picker.PickerColumn;
import com.meituan.erp.widgets.spinnerwheel.base.OnWheelChangedListener;
import com.meituan.erp.widgets.spinnerwheel.base.WheelVerticalView;
import com.meituan.erp.widgets.spinnerwheel.base.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多列滚轮：每个 PickerColumn 一个滚轮，从左到右排列
 */
public class WheelListView<T> extends LinearLayout {

    public interface OnWheelChangeListener<T> {
        void onWheelChanged(int wheelIndex, WheelVerticalView wheel, int oldValue, T newValue);
    }

    private final List<WheelVerticalView> wheels = new ArrayList<>();
    private List<PickerColumn<T>> columns = new ArrayList<>();
    private OnWheelChangeListener<T> onWheelChangeListener;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<PickerColumn<T>> columns) {
        this.columns = columns == null ? new ArrayList<PickerColumn<T>>() : columns;
        removeAllViews();
        wheels.clear();
        for (int i = 0; i < this.columns.size(); i++) {
            final int wheelIndex = i;
            WheelVerticalView wheel = new WheelVerticalView(getContext());
            ArrayWheelAdapter<T> adapter = new ArrayWheelAdapter<>(getContext(), this.columns.get(i).getItems());
            adapter.setItemResource(getWheelItemLayoutRes());
            wheel.setViewAdapter(adapter);
            wheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelVerticalView w, int oldValue, int newValue) {
                    if (onWheelChangeListener == null) {
                        return;
                    }
                    List<T> items = WheelListView.this.columns.get(wheelIndex).getItems();
                    T value = items != null && newValue < items.size() ? items.get(newValue) : null;
                    onWheelChangeListener.onWheelChanged(wheelIndex, w, oldValue, value);
                }
            });
            wheels.add(wheel);
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public WheelVerticalView getWheel(int index) {
        return wheels.get(index);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        this.onWheelChangeListener = listener;
    }

    /**
     * Layout of one wheel item; 0 keeps the wheel's own item look.
     */
    public int getWheelItemLayoutRes() {
        return 0;
    }
}
