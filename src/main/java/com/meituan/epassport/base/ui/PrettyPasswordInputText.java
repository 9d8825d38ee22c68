package com.meituan.epassport.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.epassport.base.widgets.EPassportFormEditText;

/**
 * A password input (its input type set by the screen) with a clear button.
 */
public class PrettyPasswordInputText extends EPassportFormEditText {

    public PrettyPasswordInputText(Context context) {
        super(context);
    }

    public PrettyPasswordInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
