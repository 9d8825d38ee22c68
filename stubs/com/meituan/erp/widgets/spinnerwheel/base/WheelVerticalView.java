// Stand-in for the widget library's copy of the open-source android-spinnerwheel (com.meituan.erp.widgets.spinnerwheel),
// which has no files in the tree: a vertical wheel of items, handed on to Android's NumberPicker.
package com.meituan.erp.widgets.spinnerwheel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.meituan.erp.widgets.spinnerwheel.base.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelVerticalView extends NumberPicker {
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onChanged(WheelVerticalView.this, oldVal, newVal);
                }
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int current = getValue();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = adapter.getItemText(i).toString();
            }
            setDisplayedValues(values);
        }
        setValue(Math.min(current, Math.max(0, count - 1)));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }
}
