/*
 * Sets a View's enabled flag from a state: only ENABLED enables it. Both callbacks do the same, so
 * the first push and later updates act alike.
 */
package com.meituan.epassport.base.staterx;

import android.support.annotation.NonNull;
import android.view.View;

public class ViewStateObserver implements IStateObserver {

    private final View view;

    public ViewStateObserver(@NonNull View view) {
        this.view = view;
    }

    @Override
    public void onStateChanged(ViewState state) {
        view.setEnabled(state == ViewState.ENABLED);
    }

    @Override
    public void notifyState(ViewState state) {
        view.setEnabled(state == ViewState.ENABLED);
    }
}
