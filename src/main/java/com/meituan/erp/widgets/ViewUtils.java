package com.meituan.erp.widgets;

import android.view.View;
import android.view.ViewGroup;

/**
 * View 处理工具类
 */

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Set margins to the view. The change is posted to the view and only applied
     * when its layout parameters are margin layout parameters.
     *
     * @param view
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void setMargins(final View view, final int left, final int top, final int right, final int bottom) {
        // Posting defers the change to the view's message queue, so it also works before the view
        // is attached, but the caller does not see it at once.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Plain LayoutParams have no margin fields, so views whose parent does not use
                // MarginLayoutParams are left unchanged without any error.
                if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) return;

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
                lp.leftMargin = left;
                lp.rightMargin = right;
                lp.topMargin = top;
                lp.bottomMargin = bottom;
                // Reassigning the params is what requests a new layout; changing the fields alone
                // would not.
                view.setLayoutParams(lp);
            }
        });
    }

    /**
     * Set default margins to the view. The values come from the dimens ew_button_padding_vertical and ew_button_padding_horizontal.
     *
     * @param view
     */
    public static void setDefaultMargins(View view) {
        // The vertical dimension fills the top and bottom margins, and the horizontal one fills
        // the left and right margins.
        int vertical = view.getResources().getDimensionPixelOffset(ResourceIds.DimenRes.ew_button_padding_vertical);
        int horizontal = view.getResources().getDimensionPixelOffset(ResourceIds.DimenRes.ew_button_padding_horizontal);
        setMargins(view, horizontal, vertical, horizontal, vertical);
    }

    /**
     * Set height to the view. The change is posted to the view.
     *
     * @param view
     * @param height
     */
    public static void setHeight(final View view, final int height) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A view that has no layout params yet is skipped rather than given new ones.
                if (layoutParams == null) return;
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        });
    }
}
