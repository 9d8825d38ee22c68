package com.meituan.epassport.base.staterx;

/**
 * Receives a state: once on subscribe (onStateChanged), then on every change (notifyState).
 */
public interface IStateObserver {

    void onStateChanged(ViewState state);

    void notifyState(ViewState state);
}
