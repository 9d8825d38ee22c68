/*
 * Adapts a CheckBox to IStateObservable, with checked meaning ENABLED and unchecked meaning
 * DISABLED, both in getState and on each change. The constructor sets the box's
 * OnCheckedChangeListener, which replaces any listener set earlier. Only one observer is kept, and
 * subscribe pushes the current state at once.
 */
package com.meituan.epassport.base.staterx;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxStateObservable implements IStateObservable {
    private final CheckBox checkBox;
    private IStateObserver observer;

    public CheckBoxStateObservable(CheckBox view) {
        checkBox = view;
        bindListener();
    }

    private void bindListener() {
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (observer != null) {
            observer.notifyState(isChecked ? ViewState.ENABLED : ViewState.DISABLED);
        }
    }

    @Override
    public ViewState getState() {
        return checkBox.isChecked() ? ViewState.ENABLED : ViewState.DISABLED;
    }

    @Override
    public void subscribe(IStateObserver observer) {
        this.observer = observer;
        observer.notifyState(getState());
    }

}
