/*
 * Holds two equal-weight buttons side by side in the default horizontal orientation: a ButtonB2 on
 * the left and a ButtonB1 on the right, with a 15 dp gap. Labels come from XML attributes or from
 * setters that update both the stored text and the button. setShowType chooses which buttons show,
 * removing the gap when only the right one is visible and restoring it for both. Margins and
 * height are applied once during construction.
 */
package com.meituan.erp.widgets.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.ViewUtils;

public class SuctionButtonB3 extends LinearLayout {

    private boolean commonMargin = true;

    private ButtonB1 primaryButton;
    private ButtonB2 secondButton;

    private String primaryText;
    private String secondText;
    /**
     * Gap in pixels left of the primary button, computed once in setupViews and reused by
     * setShowType for BOTH.
     */
    private int margin;


    public SuctionButtonB3(Context context) {
        this(context, null);
    }

    public SuctionButtonB3(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public SuctionButtonB3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs , defStyleAttr);

        {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ew_button_common);
            // A missing attribute means true.
            commonMargin = typeArray.getBoolean(ResourceIds.StyleableRes.ew_button_common_ew_useCommonMargin, true);
            typeArray.recycle();
        }
        {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ew_suction_button_b3);
            // Either text is null when its attribute is missing.
            this.primaryText = typeArray.getString(ResourceIds.StyleableRes.ew_suction_button_b3_ew_primaryText);
            this.secondText = typeArray.getString(ResourceIds.StyleableRes.ew_suction_button_b3_ew_secondText);
            typeArray.recycle();
        }

        setupViews();
    }

    private void setupViews() {

        LayoutParams layoutParams;

        {
            // The left button is added first, so it sits before the primary one.
            secondButton = new ButtonB2(getContext());
            secondButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ResourceIds.DimenRes.ew_f1));
            secondButton.setText(this.secondText);
            // Width 0 with weight 1 on both buttons splits the space left after margins evenly.
            layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            addView(secondButton, layoutParams);
        }

        {
            primaryButton = new ButtonB1(getContext());
            primaryButton.setText(this.primaryText);
            primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX , getResources().getDimensionPixelSize(ResourceIds.DimenRes.ew_f1));
            layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            // 15 dp converted to pixels and truncated; example: density 2.0 gives 30 px, and at
            // 700 px total width each button gets (700 - 30) / 2 = 335 px.
            this.margin = (int)(15.0f * getResources().getDisplayMetrics().density);
            layoutParams.leftMargin = margin;
            addView(primaryButton, layoutParams);
        }

        // Applied during construction, unlike the button subclasses, which wait for
        // onFinishInflate.
        if (commonMargin) {
            ViewUtils.setDefaultMargins(this);
        }

        ViewUtils.setHeight(this, getResources().getDimensionPixelOffset(ResourceIds.DimenRes.dp_50));
    }

    /**
     * NONE hides the whole bar and leaves each button's own visibility as it was; LEFT leaves the
     * primary button's margin unchanged since that button is gone.
     */
    public void setShowType(ShowType showType) {
        ViewGroup.MarginLayoutParams layoutParams;
        switch (showType) {
            case NONE:
                setVisibility(View.GONE);
                break;
            case LEFT:
                setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.GONE);
                break;
            case RIGHT:
                setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                // Clearing the gap lets the lone primary button span the full width.
                layoutParams = (ViewGroup.MarginLayoutParams) primaryButton.getLayoutParams();
                layoutParams.leftMargin = 0;
                break;
            case BOTH:
                setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                layoutParams = (ViewGroup.MarginLayoutParams) primaryButton.getLayoutParams();
                // Restores the gap that RIGHT removes.
                layoutParams.leftMargin = margin;
                break;
        }
    }

    public String getPrimaryText() {
        return primaryText;
    }

    /**
     * Updates both the stored text and the visible label.
     */
    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
        primaryButton.setText(this.primaryText);
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
        secondButton.setText(this.secondText);
    }

    public enum ShowType {

        NONE , LEFT , RIGHT , BOTH

    }

    public Button getSecondButton() {
        return secondButton;
    }

    public Button getPrimaryButton() {
        return primaryButton;
    }

}
