/*
 * Shows one instance per dialog class, tagged with the class's simple name, and replaces any
 * instance already attached to the manager.
 */
package com.meituan.epassport.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.base.error.DialogShowException;

public class DialogHelper {
    public static <U> boolean showDialogFragment(FragmentManager fm,
                                                 Class<? extends SimpleDialogFragment> clazz,
                                                 @NonNull SimpleDialogFragment.ChangeListener<U> resultCallback,
                                                 Bundle args)
            throws DialogShowException {
        // After state is saved, a normal show would throw, so the call gives up and returns false.
        if (fm.isStateSaved()) {
            return false;
        }
        try {
            // Runs queued transactions first, so a fragment added moments ago is found by its tag
            // and removed.
            fm.executePendingTransactions();
            SimpleDialogFragment fragment =
                    (SimpleDialogFragment) fm.findFragmentByTag(clazz.getSimpleName());
            if (null != fragment) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // Reflection needs a public no-argument constructor; a failure here or a wrong
            // fragment type under the tag becomes DialogShowException, while a failing show
            // returns false.
            fragment = clazz.newInstance();
            fragment.setArguments(args);
            fragment.setResultCallback(resultCallback);
            try {
                fragment.show(fm, clazz.getSimpleName());
            } catch (Exception e) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            throw new DialogShowException("cannot show SMS verification fragment");
        }
    }

}
