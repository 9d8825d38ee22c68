/*
 * Holds one exposure record for LoaderActivity: an anchor view, its fragment, a tip string and a
 * one-way consumed flag.
 */
package com.sankuai.android.spawn.base;

import android.view.View;

public class TipItem {
    /**
     * Starts false; markConsumed sets it and nothing resets it, so an item is reported at most
     * once.
     */
    private boolean consumed;
    private View anchorView;
    private BaseFragment fragment;
    private String tip;

    public TipItem(View anchorView, BaseFragment fragment, String tip) {
        this.anchorView = anchorView;
        this.fragment = fragment;
        this.tip = tip;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void markConsumed() {
        consumed = true;
    }
}
