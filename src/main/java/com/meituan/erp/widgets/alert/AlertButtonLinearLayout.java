/*
 * Bottom button bar for alert dialogs, inflated from a layout with a left button, a divider and a
 * right button. Labels and the two-button flag live in fields, and setup() rereads them to reapply
 * visibility, typeface, colors, backgrounds and the left label, so it must run again whenever the
 * mode changes. In one-button mode only the left view is shown, and it acts as the confirm button.
 */
package com.meituan.erp.widgets.alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.erp.widgets.ResourceIds;

/**
 * 弹框底部按钮布局
 */
public class AlertButtonLinearLayout extends LinearLayout {

    private Button leftBtn;
    private Button rightBtn;
    private View splitView;

    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;

    /**
     * Defaults come from the cancel and confirm strings; in one-button mode rightText is what the
     * lone visible button shows.
     */
    private String leftText;
    private String rightText;
    private boolean twoBtn;

    public AlertButtonLinearLayout(Context context) {
        this(context, null);
    }

    public AlertButtonLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflation has to come first, since the lookups below search the children it adds.
        inflate(context, ResourceIds.LayoutRes.ew_alert_buttons, this);

        leftBtn = (Button) findViewById(ResourceIds.IdRes.ew_alert_left_btn);
        rightBtn = (Button) findViewById(ResourceIds.IdRes.ew_alert_right_btn);
        leftText = getResources().getString(ResourceIds.StringRes.ew_common_cancel);
        rightText = getResources().getString(ResourceIds.StringRes.ew_common_confirm);

        splitView = findViewById(ResourceIds.IdRes.ew_alert_btn_split);
        setBackgroundColor(Color.TRANSPARENT);

        //默认初始化状态为单按钮
        setup();
    }

    /**
     * 界面设置
     */
    public void setup() {
        // Two-button mode: right button bold in the first accent color, left button normal weight
        // in the other color, and the left label is restored to leftText.
        if (twoBtn) {
            leftBtn.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);

            rightBtn.setTypeface(Typeface.DEFAULT_BOLD);
            leftBtn.setTypeface(Typeface.DEFAULT);

            rightBtn.setTextColor(getResources().getColor(ResourceIds.ColorRes.ew_c1));
            leftBtn.setTextColor(getResources().getColor(ResourceIds.ColorRes.ew_c6));

            leftBtn.setBackgroundResource(ResourceIds.DrawableRes.ew_alert_button_left);
            rightBtn.setBackgroundResource(ResourceIds.DrawableRes.ew_alert_button_right);
            leftBtn.setText(leftText);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);

            leftBtn.setTypeface(Typeface.DEFAULT_BOLD);
            leftBtn.setTextColor(getResources().getColor(ResourceIds.ColorRes.ew_c1));

            // The left view takes the rounded background for both corners and shows rightText,
            // e.g. the default confirm label, because it stands in for the hidden right button.
            leftBtn.setBackgroundResource(ResourceIds.DrawableRes.ew_alert_button_left_right);
            leftBtn.setText(rightText);
        }
    }

    public boolean isTwoBtn() {
        return twoBtn;
    }

    public void setTwoBtn(boolean twoBtn) {
        this.twoBtn = twoBtn;
        setup();
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * Writes straight to the left button without rerunning setup(), so in one-button mode this
     * replaces the confirm label on the lone visible button.
     */
    public void setLeftText(@NonNull String leftText) {
        this.leftText = leftText;
        leftBtn.setText(this.leftText);
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Changes only the right button's text; in one-button mode the visible button keeps its label
     * until setup() runs again.
     */
    public void setRightText(@NonNull String rightText) {
        this.rightText = rightText;
        rightBtn.setText(this.rightText);
    }

    public OnClickListener getOnLeftClickListener() {
        return leftClickListener;
    }

    /**
     * In one-button mode this is the listener that fires, since the right button is hidden.
     */
    public void setOnLeftClickListener(@NonNull OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        leftBtn.setOnClickListener(this.leftClickListener);
    }

    public OnClickListener getOnRightClickListener() {
        return rightClickListener;
    }

    public void setOnRightClickListener(@NonNull OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        rightBtn.setOnClickListener(this.rightClickListener);
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getRightBtn() {
        return rightBtn;
    }


}
