/*
 * Button preset that wraps the caller's context in a theme carrying the ew_button_b1 style and
 * passes it to StateButton, which layers its base style over it and reads the state attributes.
 */
package com.meituan.erp.widgets.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.meituan.erp.widgets.ResourceIds;

public class ButtonB1 extends StateButton {
    public ButtonB1(Context context) {
        this(context, null);
    }

    public ButtonB1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonB1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, ResourceIds.StyleRes.ew_button_b1), attrs, defStyleAttr);
    }
}
