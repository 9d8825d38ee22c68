/*
 * Hosts content either as a dimmed dialog window or as a plain embedded fragment, and reports each
 * dismissal to a DismissCallback. onAttach finds the callback by checking the parent fragment,
 * then the target fragment, then the activity. onCreate reads the popup argument, and
 * onCreateDialog styles the window through applyWindowStyle from the other arguments.
 * dismissDialog takes one of two paths: it closes the dialog window when there is one, and
 * otherwise removes the fragment and passes the dismissal up to a parent BaseDialogFragment.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.sankuai.cep.component.nativephotokit.R;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Argument keys. applyWindowStyle reads the first four, and onCreate reads KEY_POPUP into
     * popup.
     */
    public static final String KEY_ANIMATION = "animation";
    public static final String KEY_GRAVITY = "gravity";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_POPUP = "popup";
    protected String popup;
    /**
     * Set once in onAttach. It stays null when none of the three candidates implements
     * DismissCallback.
     */
    private DismissCallback dismissCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The first match wins, so a parent fragment that implements the interface hides the
        // target fragment and the activity.
        if (getParentFragment() instanceof DismissCallback) {
            this.dismissCallback = (DismissCallback) getParentFragment();
        } else if (getTargetFragment() instanceof DismissCallback) {
            this.dismissCallback = (DismissCallback) getTargetFragment();
        } else if (activity instanceof DismissCallback) {
            this.dismissCallback = (DismissCallback) activity;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs whenever the dialog window closes, including the back key and outside touches
        // allowed in onCreateDialog.
        super.onDismiss(dialog);
        if (this.dismissCallback != null) {
            this.dismissCallback.onDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            popup = getArguments().getString(KEY_POPUP);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        applyWindowStyle(dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getShowsDialog() && shouldApplyPadding()) {
            // Converts 8 dp to pixels; at density 2.0 this gives 16 px of left and right padding.
            int padding = (int) (getResources().getDisplayMetrics().density * 8);
            view.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Subclasses return true to get the dialog-only side padding set up in onViewCreated.
     */
    protected boolean shouldApplyPadding() {
        return false;
    }

    public void dismissDialog() {
        // A fragment that is not attached has no manager, so the call does nothing.
        if (getFragmentManager() == null) {
            return;
        }
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        // With a dialog, closing the window is enough. Without one the fragment is embedded, so it
        // must remove itself from the manager.
        if (getDialog() != null) {
            dismissAllowingStateLoss();
        } else {
            // A non-empty popup argument means a back-stack entry was pushed for this fragment, so
            // it is popped before the removal.
            if (!TextUtils.isEmpty(popup)) {
                getFragmentManager().popBackStack();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // try dismiss parent dialog
            if (getParentFragment() instanceof BaseDialogFragment) {
                ((BaseDialogFragment) getParentFragment()).dismissDialog();
            }
        }
    }

    public void applyWindowStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(
                (getArguments() != null && getArguments().containsKey(KEY_ANIMATION)) ? getArguments().getInt(KEY_ANIMATION) : R.style.review_push_top);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // Bundle.getInt returns 0 for a missing key, so x and y default to 0 even when other
        // arguments exist.
        wmlp.x = getArguments() == null ? 0 : getArguments().getInt("x");
        wmlp.y = getArguments() == null ? 0 : getArguments().getInt("y");
        // Reads the host activity's decor height, so the activity must be attached and laid out
        // for the default height to be meaningful.
        int decorHeight = getActivity().getWindow().getDecorView().getHeight();
        wmlp.width = (getArguments() != null && getArguments().containsKey(KEY_WIDTH)) ? getArguments().getInt(KEY_WIDTH) : WindowManager.LayoutParams.MATCH_PARENT;
        // The default height is the smaller of the space below y and 60% of the decor. For
        // example, with decorHeight 2000 and y 1000 it is min(1000, 1200) = 1000; with y 0 it is
        // 1200.
        wmlp.height = (getArguments() != null && getArguments().containsKey(KEY_HEIGHT)) ? getArguments().getInt(KEY_HEIGHT) : Math.min(decorHeight - wmlp.y, (int) (decorHeight * 0.6));
        wmlp.gravity = (getArguments() != null && getArguments().containsKey(KEY_GRAVITY)) ? getArguments().getInt(KEY_GRAVITY) : Gravity.TOP | Gravity.START;
        // Darkens the content behind the window to 60% using the dimAmount below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wmlp.dimAmount = 0.6f;
        window.setAttributes(wmlp);
    }

    public interface DismissCallback {
        void onDismissed();
    }

}
