// Stand-in for the widget library's copy of the open-source android-spinnerwheel (com.meituan.erp.widgets.spinnerwheel),
// which has no files in the tree: told when a wheel's current item changes.
package com.meituan.erp.widgets.spinnerwheel.base;

public interface OnWheelChangedListener {
    void onChanged(WheelVerticalView wheel, int oldValue, int newValue);
}
