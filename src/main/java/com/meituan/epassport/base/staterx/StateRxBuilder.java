/*
 * Combines several state sources into one value: ENABLED only when no source reports DISABLED,
 * usually driving a button's enabled flag through bindView. Sources are added first; subscribe
 * then hooks one shared CombinedListener into each source, stores the outer observer and pushes
 * the initial combined state. After that, any source change makes the whole combination be
 * computed again. For example, an empty text field plus a checked box gives DISABLED, and typing
 * one character turns it ENABLED. Sources added after subscribe are never subscribed.
 */
package com.meituan.epassport.base.staterx;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meituan.epassport.base.EPassport;

import java.util.ArrayList;
import java.util.List;

public class StateRxBuilder implements IStateObservable {
    private IStateObserver observer;
    private final List<IStateObservable> observables;

    /**
     * Stays false until the outer observer is stored, so the state that each source pushes while
     * being subscribed is ignored instead of reaching a null observer.
     */
    private boolean registered;

    public StateRxBuilder() {
        this(3);
    }

    public StateRxBuilder(int size) {
        observables = new ArrayList<>(size);
    }

    public StateRxBuilder addObservable(Object stateView) {
        if (stateView instanceof IStateObservable) {
            observables.add((IStateObservable) stateView);
        } else if (stateView instanceof CheckBox) {
            observables.add(new CheckBoxStateObservable((CheckBox) stateView));
        } else if (stateView instanceof TextView){
            observables.add(new TextViewStateObservable((TextView) stateView));
        } else if (EPassport.isTestMode()){
            throw new IllegalArgumentException("only instance of IStateObservable, CheckBox or TextView are supported here, current instance is " + stateView.getClass());
        }
        return this;
    }
    public StateRxBuilder addTextView(TextView textView) {
        observables.add(new TextViewStateObservable(textView));
        return this;
    }

    public StateRxBuilder addCheckBox(CheckBox checkBox) {
        observables.add(new CheckBoxStateObservable(checkBox));
        return this;
    }

    @Override
    public ViewState getState() {
        // With no sources outside test mode the loop finds nothing DISABLED, so the result is
        // ENABLED.
        if (observables.size() == 0 && EPassport.isTestMode()) {
            throw new IllegalStateException("no observables are registered");
        }

        for (IStateObservable it : observables) {
            if (it.getState() == ViewState.DISABLED) {
                return ViewState.DISABLED;
            }
        }
        return ViewState.ENABLED;
    }

    public void bindView(View view) {
        subscribe(new ViewStateObserver(view));
    }

    @Override
    public void subscribe(IStateObserver observer) {
        if (observables.size() == 0 && EPassport.isTestMode()) {
            throw new IllegalStateException("no observables are registered");
        }

        // The state handed to this listener is ignored, because notifyObserver computes the result
        // again from all sources.
        IStateObserver combinedObserver = new CombinedListener();

        for (IStateObservable it : observables) {
            it.subscribe(combinedObserver);
        }

        this.observer = observer;
        // The first push goes through onStateChanged and later ones through notifyState;
        // ViewStateObserver and BaseStateObserver treat both the same.
        this.observer.onStateChanged(getState());
        registered = true;

    }

    private void notifyObserver() {
        if (registered) {
            observer.notifyState(getState());
        }
    }

    private class CombinedListener implements IStateObserver {

        @Override
        public void onStateChanged(ViewState state) {

        }

        @Override
        public void notifyState(ViewState state) {
            notifyObserver();
        }

    }

}
