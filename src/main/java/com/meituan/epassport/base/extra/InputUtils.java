package com.meituan.epassport.base.extra;

import android.text.InputType;
import android.widget.EditText;

/**
 * Sets the input type of a field, keeping its cursor at the end.
 */
public class InputUtils {

    public static void setInputType(EditText editText, int inputType) {
        if (editText == null) {
            return;
        }
        editText.setInputType((inputType & InputType.TYPE_MASK_CLASS) == 0 ? InputType.TYPE_CLASS_NUMBER | inputType : inputType);
        editText.setSelection(editText.getText().length());
    }
}
