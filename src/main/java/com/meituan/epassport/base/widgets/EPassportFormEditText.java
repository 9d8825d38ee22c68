package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.erp.mstore.customui.CustomFormEditText;

/**
 * The SDK's form input: an edit text with a clear button, an error line and views at its start
 * and end. The host's CustomFormEditText is the same widget; this adds the SDK's names for its
 * listeners and side views.
 */
public class EPassportFormEditText extends CustomFormEditText {

    public EPassportFormEditText(Context context) {
        super(context);
    }

    public EPassportFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPassportFormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEmpty() {
        return getText() == null || getText().length() == 0;
    }

    public void setLeftView(View view) {
        addLeftView(view);
    }

    public void setStartView(View view) {
        addLeftView(view);
    }

    public void setRightView(View view) {
        addRightView(view);
    }

    public void setEndView(View view) {
        addRightView(view);
    }

    public void setInputType(int inputType) {
        getEditText().setInputType(inputType);
    }

    public interface OnTextChangeListener {
        void afterTextChanged(Editable s);
    }

    public interface TextChangeListener extends OnTextChangeListener {
    }

    public interface OnFocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    public interface OnStatisticsListener {
        void onStatistics();
    }
}
