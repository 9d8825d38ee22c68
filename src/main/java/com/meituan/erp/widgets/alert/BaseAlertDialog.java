package com.meituan.erp.widgets.alert;

import android.app.Dialog;
import android.content.Context;

import com.meituan.erp.widgets.ResourceIds;

/**
 * 弹窗基类，使用组件库的基础样式
 */
public class BaseAlertDialog extends Dialog {

    public BaseAlertDialog(Context context) {
        super(context, ResourceIds.StyleRes.ew_base_style);
    }
}
