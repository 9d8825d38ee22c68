package com.meituan.android.upgrade.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The content view of an UpgradeDialog, which subclasses fill in bindContent.
 */
public class DialogContentView extends LinearLayout {
    public DialogContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
