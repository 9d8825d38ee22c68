package com.meituan.epassport.base.extra;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.KeyboardUtils;

/**
 * Checks whether a screen can still take results, and hides the keyboard of an activity.
 */
public class PresenterUtils {

    public static boolean isActive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !ActivityUtils.isInvalid(fragment.getActivity());
    }

    public static boolean isAttached(Object view) {
        if (view instanceof Fragment) {
            return isActive((Fragment) view);
        }
        if (view instanceof Activity) {
            return !ActivityUtils.isInvalid((Activity) view);
        }
        return view != null;
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
