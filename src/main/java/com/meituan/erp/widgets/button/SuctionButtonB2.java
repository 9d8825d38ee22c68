/*
 * Full-width button built on ButtonB3, so it keeps that preset's colors and stroke and only resets
 * the text size. Like SuctionButtonB1, it reads a margin flag in the constructor and, after XML
 * inflation, applies default margins when the flag is set and fixes the height.
 */
package com.meituan.erp.widgets.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.ViewUtils;

public class SuctionButtonB2 extends ButtonB3 {

    private boolean useCommonMargin = true;

    public SuctionButtonB2(Context context) {
        this(context, null);
    }

    public SuctionButtonB2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuctionButtonB2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ew_button_common);
        {
            // Defaults to true when the attribute is absent.
            this.useCommonMargin = typeArray.getBoolean(ResourceIds.StyleableRes.ew_button_common_ew_useCommonMargin, this.useCommonMargin);
        }

        typeArray.recycle();

        applyDefaultTextSize();
    }

    private void applyDefaultTextSize() {
        // Size is applied in pixels, taken from the ew_f1 dimension.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(ResourceIds.DimenRes.ew_f1));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The flag is read only here, so changing it afterwards does not alter margins already
        // applied.
        if (useCommonMargin) {
            ViewUtils.setDefaultMargins(this);
        }

        ViewUtils.setHeight(this, getResources().getDimensionPixelOffset(ResourceIds.DimenRes.dp_50));


    }

    public boolean isUseCommonMargin() {

        return useCommonMargin;
    }

    public void setUserCommonMargin(boolean useCommonMargin) {
        this.useCommonMargin = useCommonMargin;
    }

}
