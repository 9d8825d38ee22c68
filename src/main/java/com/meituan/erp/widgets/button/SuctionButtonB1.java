/*
 * Full-width button that starts from the b1 style, then forces white text, fill colors from color
 * resources, no stroke, and a fixed radius and text size, overriding the matching XML attributes
 * StateButton read. When inflated from XML, onFinishInflate applies the shared default margins if
 * the flag allows and fixes the height.
 */
package com.meituan.erp.widgets.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.ViewUtils;

public class SuctionButtonB1 extends StateButton {

    private boolean useCommonMargin = true;

    public SuctionButtonB1(Context context) {
        this(context, null);
    }

    public SuctionButtonB1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuctionButtonB1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, ResourceIds.StyleRes.ew_button_b1), attrs, defStyleAttr);

        // Read from the unwrapped context; only the margin flag comes from this attribute set,
        // defaulting to true.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ew_button_common);
        {
            this.useCommonMargin = typeArray.getBoolean(ResourceIds.StyleableRes.ew_button_common_ew_useCommonMargin, this.useCommonMargin);
        }

        typeArray.recycle();

        applyDefaultStyle();
    }

    private void applyDefaultStyle() {

        // Sets one color for all states, replacing the list StateButton built; a later text-color
        // setter rebuilds the list from its stored fields.
        setTextColor(Color.WHITE);
        setNormalBackgroundColor(getResources().getColor(ResourceIds.ColorRes.ew_c1));
        setPressedBackgroundColor(getResources().getColor(ResourceIds.ColorRes.ew_c2));
        setUnableBackgroundColor(getResources().getColor(ResourceIds.ColorRes.ew_c9));

        setStrokeWidth(0);

        // Runs after the superclass setup, so this radius replaces any ew_dimenRadius value,
        // though a true round flag still overrides it after measuring.
        setRadius(getResources().getDimensionPixelOffset(ResourceIds.DimenRes.ew_button_radius));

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

        // Height is set whether or not margins are used.
        ViewUtils.setHeight(this, getResources().getDimensionPixelOffset(ResourceIds.DimenRes.dp_50));


    }

    public boolean isUseCommonMargin() {

        return useCommonMargin;
    }

    public void setUserCommonMargin(boolean useCommonMargin) {
        this.useCommonMargin = useCommonMargin;
    }

}
