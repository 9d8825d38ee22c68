/*
 * Two-button message builder that sets the title again after the parent build, passing it on even
 * when empty or null.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;

import com.meituan.erp.widgets.alert.CustomAlertDialog;

/**
 * 包含标题、内容、取消、确定组件的弹框构造器
 */
public class TitledAlertBuilder extends TwoButtonAlertBuilder {

    protected TitledAlertBuilder(Context context) {
        super(context);
    }

    @Override
    public CustomAlertDialog build() {
        // Title visibility is still fixed when the dialog is created, so a title that was empty
        // then stays hidden.
        return super.build()
                .setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    public TitledAlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

}
