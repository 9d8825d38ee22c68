/*
 * Alert button callback given the dialog and the input field's text, or null when there is no
 * input field.
 */
package com.meituan.erp.widgets.alert;

/**
 * 弹框按钮点击事件
 */
public interface AlertClickListener {

    void onClick(final BaseAlertDialog dialog, final String inputText);
}
