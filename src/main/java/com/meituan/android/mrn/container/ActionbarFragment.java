/*
 * Fragment base that forwards action bar, action mode, options menu and progress indicator calls
 * to its host activity through the support library. Each helper does nothing while the fragment is
 * detached, because getActivity then returns null.
 */
package com.meituan.android.mrn.container;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

public class ActionbarFragment extends Fragment {
    /**
     * The host must be an AppCompatActivity, or this cast throws ClassCastException.
     */
    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public ActionBar getActionBarCompat() {
        AppCompatActivity activity = getAppCompatActivity();
        return activity != null ? activity.getSupportActionBar() : null;
    }

    public void startActionMode(ActionMode.Callback callback) {
        if (getAppCompatActivity() != null) {
            getAppCompatActivity().startSupportActionMode(callback);
        }
    }

    /**
     * This also does nothing when the host has no support action bar, because getActionBarCompat
     * then returns null.
     */
    public void setActionBarTitle(String title) {
        if (getActionBarCompat() != null) {
            getActionBarCompat().setTitle(title);
        }
    }

    public void setActionBarDisplayOptions(int options) {
        if (getActionBarCompat() != null) {
            getActionBarCompat().setDisplayOptions(options);
        }
    }

    public void refreshOptionsMenu() {
        if (getAppCompatActivity() != null) {
            getAppCompatActivity().supportInvalidateOptionsMenu();
        }
    }

    public void setProgressBarVisible(boolean visible) {
        if (getAppCompatActivity() != null) {
            getAppCompatActivity().setSupportProgressBarIndeterminateVisibility(visible);
        }
    }


}
