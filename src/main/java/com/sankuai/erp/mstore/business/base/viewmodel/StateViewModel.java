/*
 * Adds two more one-shot channels to the base view-model events, an integer page state and a title
 * string, each set through its own method.
 */
package com.sankuai.erp.mstore.business.base.viewmodel;

public class StateViewModel extends BaseViewModel {

    public SingleLiveEvent<Integer> state = new SingleLiveEvent<>();

    public SingleLiveEvent < String > title = new SingleLiveEvent<>();

    public void setState(int state) {
        this.state.setValue(state);
    }

    public void setTitle(String title) {
        this.title.setValue(title);
    }

}
