/*
 * Two-button message builder with a title setter; the shared build step applies the title when
 * non-empty.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;

/**
 * 包含标题、内容、取消、确定组件的弹框构造器
 */
public class TitledTwoButtonAlertBuilder extends TwoButtonAlertBuilder {

    protected TitledTwoButtonAlertBuilder(Context context) {
        super(context);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the parent type, so further chained calls resolve against TwoButtonAlertBuilder.
     */
    public TwoButtonAlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

}
