package com.meituan.erp.widgets.button;

/**
 * 标签选中状态变化回调
 */
public interface OnCheckChangedListener {

    /**
     * @param fromSetter true 表示由 setChecked 调用触发，false 表示由点击触发
     */
    void onCheckChanged(TagT1 tag, boolean checked, boolean fromSetter);
}
