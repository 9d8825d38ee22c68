/*
 * Holds one exposure record keyed by id: the label, category and optional tag used for logging,
 * the view or fragment whose visibility decides whether it was seen, and a sent flag so it is
 * reported only once.
 */
package com.meituan.android.base.analyse;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;

public class ExposureItem {
    private long id; // id of exposure
    private boolean sent = false;
    private View view;
    private Fragment fragment;
    private String label;
    private String category;
    private String tag;

    public ExposureItem(long id, String label, String category) {
        this.id = id;
        this.label = label;
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isViewVisible() {
        // A view counts as seen only when it is VISIBLE, has a parent and has some of its area on
        // screen according to getGlobalVisibleRect.
        if (view != null && view.getVisibility() == View.VISIBLE) {
        	return isVisibleOnScreen(view);
        }
        return false;
    }
    
    public boolean isFragmentVisible() {
        // A fragment must be both visible and resumed, and its root view must also pass the
        // on-screen check; a null root view gives false.
        if (fragment != null && fragment.isVisible() && fragment.isResumed()) {
        	return isVisibleOnScreen(fragment.getView());
        }
        return false;
    }

    public boolean isVisibleOnScreen(View view) {
        Rect r = new Rect();
        // A view without a parent is treated as hidden before its visible rectangle is even
        // requested.
        if (view == null || view.getParent() == null) {
            return false;
        }
        return view.getGlobalVisibleRect(r);
    }
}
