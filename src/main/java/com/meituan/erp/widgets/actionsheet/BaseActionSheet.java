/*
 * Dialog base that shows its content pinned to the bottom of the screen above a cancel button.
 * onCreate inflates the shared layout, finds the container and cancel button, positions the
 * window, and makes the dialog cancelable by back press or outside touch. Finally it calls the
 * subclass's setupContent to fill container.
 */
package com.meituan.erp.widgets.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meituan.erp.widgets.ResourceIds;

/**
 * 从底部弹出的 ActionSheet 基类
 */

public abstract class BaseActionSheet extends Dialog {

    protected Button cancelButton;
    protected FrameLayout container;

    public BaseActionSheet(@NonNull Context context) {
        // Uses the bottom-side dialog style unless a theme is passed through the other
        // constructor.
        super(context, ResourceIds.StyleRes.ew_bottom_side_dialog);
    }

    public BaseActionSheet(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @
    Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.ew_base_action_sheet);
        // initViews must run before setupContent, because container stays null until it does and
        // subclasses skip filling content while it is null.
        initViews();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // MATCH_PARENT stretches the sheet across the full width.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setupContent();
    }

    private void initViews() {
        container = (FrameLayout) findViewById(ResourceIds.IdRes.ew_action_sheet_container);
        cancelButton = (Button) findViewById(ResourceIds.IdRes.ew_action_sheet_cancel);
        cancelButton.setOnClickListener(
                view -> BaseActionSheet.this.onCancelClick(view)
        );
    }

    private void onCancelClick(View view) {
        // Cancel only dismisses the dialog and never calls an item listener.
        dismiss();
    }

    /**
     * 设置 action sheet 的内容
     */
    public abstract void setupContent();
}
