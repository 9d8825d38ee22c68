/*
 * Base for alert builders: holds the context and creates one CustomAlertDialog up front, which
 * subclass build methods fill in and return, so every build call on a builder returns that same
 * dialog.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;
import android.support.annotation.StringRes;

import com.meituan.erp.widgets.alert.CustomAlertDialog;

/**
 * 弹框构造器基类
 */
public abstract class AlertBuilder {

    protected Context context;
    protected CustomAlertDialog dialog;

    public AlertBuilder(Context context) {
        this.context = context;
        dialog = new CustomAlertDialog(context);
    }

    public String getString(@StringRes int res) {
        return context.getResources().getString(res);
    }

    public abstract CustomAlertDialog build();

}
