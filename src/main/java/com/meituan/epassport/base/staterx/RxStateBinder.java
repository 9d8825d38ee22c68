package com.meituan.epassport.base.staterx;

import android.view.View;

import com.meituan.epassport.base.widgets.EPassportFormEditText;

/**
 * Enables a button only while all bound inputs are filled (and bound checkboxes checked): the
 * screens' name for StateRxBuilder. Inputs (edit texts, checkboxes) are added with
 * bind/bindInput/addInput/bindCondition; the button, added last with bind/bindButton/bindTarget/
 * bindLoginButton/applyTo, starts the binding.
 */
public class RxStateBinder extends StateRxBuilder {

    public static RxStateBinder create() {
        return new RxStateBinder();
    }

    public static RxStateBinder getInstance() {
        return create();
    }

    public static RxStateBinder newInstance() {
        return create();
    }

    public RxStateBinder bind(Object stateView) {
        if (stateView instanceof View && !(stateView instanceof android.widget.EditText)
                && !(stateView instanceof android.widget.CheckBox)
                && !(stateView instanceof EPassportFormEditText)) {
            bindView((View) stateView);
            return this;
        }
        return addInput(stateView);
    }

    public RxStateBinder addInput(Object stateView) {
        addObservable(stateView instanceof EPassportFormEditText
                ? ((EPassportFormEditText) stateView).getEditText() : stateView);
        return this;
    }

    public RxStateBinder bindInput(Object stateView) {
        return addInput(stateView);
    }

    public RxStateBinder bindCondition(Object stateView) {
        return addInput(stateView);
    }

    public RxStateBinder bindButton(View view) {
        bindView(view);
        return this;
    }

    public RxStateBinder bindTarget(View view) {
        return bindButton(view);
    }

    public RxStateBinder bindLoginButton(View view) {
        return bindButton(view);
    }

    public RxStateBinder applyTo(View view) {
        return bindButton(view);
    }
}
