package com.meituan.epassport.base.staterx;

/**
 * A source of an enabled or disabled state: a filled text field, a checked box, or a combination.
 */
public interface IStateObservable {

    ViewState getState();

    void subscribe(IStateObserver observer);
}
