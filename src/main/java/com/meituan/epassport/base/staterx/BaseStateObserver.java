/*
 * Routes onStateChanged into notifyState, so subclasses implement only notifyState and both entry
 * points behave the same.
 */
package com.meituan.epassport.base.staterx;

public abstract class BaseStateObserver implements IStateObserver {

    @Override
    public abstract void notifyState(ViewState state);

    @Override
    public void onStateChanged(ViewState state) {
        notifyState(state);
    }

}
