/*
 * Adapts a TextView to IStateObservable: empty text is DISABLED and any other text is ENABLED. The
 * constructor adds a TextWatcher that reports after each edit, alongside any other watchers. Only
 * one observer is kept, a new subscribe replaces it, and subscribe pushes the current state at
 * once.
 */
package com.meituan.epassport.base.staterx;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextViewStateObservable implements IStateObservable {
    private final TextView textView;
    private IStateObserver observer;

    public TextViewStateObservable(TextView view) {
        textView = view;
        bindWatcher();
    }

    private void bindWatcher() {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (observer != null) {
                    // TextUtils.isEmpty checks only for null or zero length, so a single space
                    // already counts as ENABLED.
                    observer.notifyState(TextUtils.isEmpty(s) ? ViewState.DISABLED : ViewState.ENABLED);
                }
            }
        });
    }

    @Override
    public ViewState getState() {
        return TextUtils.isEmpty(textView.getText()) ? ViewState.DISABLED : ViewState.ENABLED;
    }

    @Override
    public void subscribe(IStateObserver observer) {
        this.observer = observer;
        observer.notifyState(getState());
    }

}
