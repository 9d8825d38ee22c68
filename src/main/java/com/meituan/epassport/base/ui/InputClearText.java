package com.meituan.epassport.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.epassport.base.widgets.EPassportFormEditText;

/**
 * An input with a clear button, as the forgot-password steps use it.
 */
public class InputClearText extends EPassportFormEditText {

    public InputClearText(Context context) {
        super(context);
    }

    public InputClearText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
