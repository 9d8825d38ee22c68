/*
 * Adds a message setter to the input builder; the message shows as a note above the input field.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 包含说明、输入框、取消、确定组件的弹框构造器
 */
public class TwoButtonInputMessageAlertBuilder extends TwoButtonInputAlertBuilder {

    protected TwoButtonInputMessageAlertBuilder(Context context) {
        super(context);
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Returns the parent type, so chained calls continue on TwoButtonInputAlertBuilder.
     */
    public TwoButtonInputAlertBuilder setMessage(@NonNull String message) {
        this.message = message;
        return this;
    }

}
