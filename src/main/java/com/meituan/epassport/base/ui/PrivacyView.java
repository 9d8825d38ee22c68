package com.meituan.epassport.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.meituan.epassport.base.staterx.CheckBoxStateObservable;
import com.meituan.epassport.base.staterx.IStateObservable;
import com.meituan.epassport.base.staterx.IStateObserver;
import com.meituan.epassport.base.staterx.ViewState;

/**
 * The agreement box of the sign-up form: enabled (as a form condition) while it is checked.
 */
public class PrivacyView extends LinearLayout implements IStateObservable {

    private final CheckBox checkBox;

    private final CheckBoxStateObservable state;

    public PrivacyView(Context context) {
        this(context, null);
    }

    public PrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        checkBox = new CheckBox(context);
        checkBox.setText("我已阅读并同意相关协议");
        addView(checkBox);
        state = new CheckBoxStateObservable(checkBox);
    }

    @Override
    public ViewState getState() {
        return state.getState();
    }

    @Override
    public void subscribe(IStateObserver observer) {
        state.subscribe(observer);
    }
}
