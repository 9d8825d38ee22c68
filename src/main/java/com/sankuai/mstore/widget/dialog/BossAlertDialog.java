/*
 * An alert dialog built on the support DialogFragment and configured through AlertBuilder. The
 * builder collects its settings in one AlertParams object and assigns it to the fragment before
 * adding it. onCreateView inflates boss_alert_dialog and fills the title, icon, message, custom
 * view and buttons from those params. Each button click calls its listener, then dismisses the
 * fragment. PriorityShower wraps a builder as a DialogPriorityManager.ManagedDialog, reporting
 * dismissal when the dialog window detaches or when the commit throws. Params are not stored in
 * the fragment arguments, so a fragment recreated by the system has null params and dismisses
 * itself.
 */
package com.sankuai.mstore.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.mstore.widget.R;
import com.sankuai.mstore.widget.dialog.manager.DialogPriorityManager;
import com.sankuai.mstore.widget.dialog.manager.WindowCallbackWrapper;

public class BossAlertDialog extends DialogFragment {

    /**
     * Assigned directly by the builder's show methods. It stays null for fragments made by
     * newInstance alone, newEmptyDialog or system restoration.
     */
    private AlertParams params;

    private Button positiveButton;
    private Button negativeButton;
    /**
     * The separator between the two buttons; it is hidden when either button is hidden.
     */
    private View divider;

    /**
     * Returns a fragment with no params, and onCreateView dismisses such a fragment immediately.
     */
    public static BossAlertDialog newInstance() {
        return new BossAlertDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog. The title feature is
        // removed here because DialogFragment installs the returned view as the dialog content
        // only afterwards.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.boss_alert_dialog, container, false);

        TextView titleTv = (TextView) view.findViewById(R.id.title);
        ImageView iconIv = (ImageView) view.findViewById(R.id.icon);
        TextView messageTv = (TextView) view.findViewById(R.id.message);
        positiveButton = (Button) view.findViewById(R.id.button_positive);
        negativeButton = (Button) view.findViewById(R.id.button_negative);

        ViewGroup customLayout = (ViewGroup) view.findViewById(R.id.layout_view);
        ViewGroup layoutContent = (ViewGroup) view.findViewById(R.id.layout_content);

        View layoutTitle = view.findViewById(R.id.layout_title);
        divider = view.findViewById(R.id.divider);

        // With no params, for example after a restore, the fragment dismisses itself and returns
        // the bare layout without wiring the buttons.
        if (params == null) {
            dismiss();
            return view;
        }

        // A custom view with no title replaces the contents of layout_view, and the icon and
        // message are ignored. The buttons are still configured below.
        if (params.title == null && params.customView != null) {
            customLayout.removeAllViews();
            customLayout.addView(params.customView);
        } else {
            if (params.icon != null) {
                iconIv.setVisibility(View.VISIBLE);
                iconIv.setImageDrawable(params.icon);

                // With an icon, the title block gets a 15dp bottom margin, converted to pixels
                // with the display metrics. At density 2.0 that is 30px.
                ViewGroup.LayoutParams lp = layoutTitle.getLayoutParams();
                if (lp != null && (lp instanceof ViewGroup.MarginLayoutParams)) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) lp;
                    clp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
                    layoutTitle.setLayoutParams(clp);
                }
            }
            if (params.title != null) {
                titleTv.setText(params.title);
            } else {
                // Without a title, the title block is hidden and the content gets a 25dp top
                // margin instead, which is 50px at density 2.0.
                layoutTitle.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = layoutContent.getLayoutParams();
                if (lp != null && (lp instanceof ViewGroup.MarginLayoutParams)) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) lp;
                    clp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
                    layoutContent.setLayoutParams(clp);
                }
            }
            // The message takes precedence; the custom view goes into layout_content only when no
            // message is set.
            if (params.message != null) {
                messageTv.setText(params.message);
            } else if (params.customView != null) {
                layoutContent.removeAllViews();
                layoutContent.addView(params.customView);
            }
        }
        // With neither button text set, a positive button labelled R.string.confirm is added, so
        // at least one button is shown.
        if(params.positiveText == null && params.negativeText == null){
            params.positiveText = params.activity.getString(R.string.confirm);
        }
        setupButtons();
        return view;
    }

    /**
     * Each button is shown only when its text is set, and hiding either button also hides the
     * divider.
     */
    private void setupButtons() {
        if (params.positiveText != null) {
            positiveButton.setText(params.positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing unless the fragment is visible. The listener receives
                    // the dialog and BUTTON_POSITIVE, and the fragment dismisses itself whether or
                    // not a listener is set.
                    if (isVisible()) {
                        if (params.positiveListener != null && getDialog() != null) {
                            params.positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                        }
                        dismiss();
                    }
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (params.negativeText != null) {
            negativeButton.setText(params.negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the positive button, passing BUTTON_NEGATIVE.
                    if (isVisible()) {
                        if (params.negativeListener != null && getDialog() != null) {
                            params.negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                        }
                        dismiss();
                    }
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Back-press cancelation follows params (default true), but touches outside the dialog
        // never cancel it.
        setCancelable(params.cancelable);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The builder's listener runs before the superclass handles the dismissal.
        if (params != null && params.dismissListener != null) {
            params.dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The builder's listener runs before the superclass handles the cancelation.
        if (params != null && params.cancelListener != null) {
            params.cancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    /**
     * Returns the button for BUTTON_NEGATIVE or BUTTON_POSITIVE, and null for any other value.
     * Both buttons are null until onCreateView has run.
     */
    public Button getButton(int which) {
        switch (which) {
            case Dialog.BUTTON_NEGATIVE: {
                return negativeButton;
            }
            case Dialog.BUTTON_POSITIVE: {
                return positiveButton;
            }
        }
        return null;
    }

    /**
     * Shows through the activity's fragment manager with the tag "dialog". It does nothing when
     * params are missing or the activity is finishing, and unlike AlertBuilder.show it pushes
     * nothing onto the back stack.
     */
    public void show() {
        if (params != null && !params.activity.isFinishing()) {
            FragmentManager manager = params.activity.getSupportFragmentManager();
            show(manager, "dialog");
        }
    }

    /**
     * Fluent builder that fills one AlertParams. The Res variants resolve resources through the
     * activity and delegate to the plain setters. Every show method hands this same params object
     * to a new fragment, so repeated shows share and mutate one set of options.
     */
    public static class AlertBuilder {

        private AlertParams params = new AlertParams();

        public AlertBuilder(FragmentActivity activity) {
            params.activity = activity;
        }

        public AlertBuilder setIconRes(int res) {
            return setIcon(params.activity.getResources().getDrawable(res));
        }

        public AlertBuilder setIcon(Drawable icon) {
            this.params.icon = icon;
            return this;
        }

        public AlertBuilder setTitleRes(int res) {
            return setTitle(params.activity.getString(res));
        }

        public AlertBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public AlertBuilder setMessageRes(int res) {
            return setMessage(params.activity.getString(res));
        }

        public AlertBuilder setMessage(CharSequence text) {
            params.message = text;
            return this;
        }

        public AlertBuilder setPositiveButtonRes(int res, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.activity.getString(res), listener);
        }

        public AlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButtonRes(int res, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.activity.getString(res), listener);
        }

        public AlertBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public AlertBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public AlertBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setCustomView(View customView) {
            params.customView = customView;
            return this;
        }

        /**
         * Returns a fragment without this builder's params, so showing it leads straight to the
         * self-dismiss in onCreateView.
         */
        public BossAlertDialog newEmptyDialog() {
            BossAlertDialog dialog = BossAlertDialog.newInstance();
            return dialog;
        }

        /**
         * Adds the fragment in a transaction pushed onto the back stack, so Back pops it. commit
         * throws IllegalStateException once the activity has saved its state. The error is then
         * logged and null is returned, which PriorityShower treats as a failed show.
         */
        public BossAlertDialog show() {
            try {
                BossAlertDialog dialog = BossAlertDialog.newInstance();
                dialog.params = params;
                FragmentTransaction transaction = params.activity.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(dialog, null).addToBackStack(null).commit();
                return dialog;
            } catch (Exception e) {
                Log.e("BossAlertDialog", e.getMessage(), e);
                return null;
            }
        }

        @Deprecated
        public BossAlertDialog showWithTag(boolean withTag) {
            BossAlertDialog dialog = BossAlertDialog.newInstance();
            try {
                dialog.params = params;
                FragmentTransaction transaction = params.activity.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (withTag) {
                    transaction.add(dialog, null).addToBackStack("").commit();
                } else {
                    transaction.add(dialog, null).commit();
                }
            } catch (Exception e) {
                Log.e("BossAlertDialog", e.getMessage(), e);
            }
            return dialog;
        }

        /**
         * Uses DialogFragment.show with the tag "dialog". There is no try/catch, so exceptions
         * from the commit reach the caller.
         */
        public BossAlertDialog showNow() {
            BossAlertDialog dialog = BossAlertDialog.newInstance();
            dialog.params = params;
            FragmentManager manager = params.activity.getSupportFragmentManager();
            dialog.show(manager, "dialog");
            return dialog;
        }

    }

    /**
     * Holds every builder option; cancelable defaults to true and all other fields to null.
     */
    private static class AlertParams {
        FragmentActivity activity;
        Drawable icon;
        CharSequence title;
        CharSequence message;

        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        CharSequence negativeText;
        DialogInterface.OnClickListener negativeListener;

        DialogInterface.OnDismissListener dismissListener;
        DialogInterface.OnCancelListener cancelListener;

        View customView;
        boolean cancelable = true;
    }

    public static class PriorityShower {

        /**
         * Wraps the builder in a FragmentCallback and passes it, the builder's activity and the
         * priority to the shared DialogPriorityManager queue.
         */
        public static void show(AlertBuilder builder, int priority) {
            FragmentActivity activity = builder.params.activity;
            DialogPriorityManager.INSTANCE.enqueue(activity, new FragmentCallback(builder), priority);
        }

        /**
         * Adapter between the queue and one fragment. show builds and commits the fragment, and
         * dismiss reports back through the listener given to setOnDismissListener.
         */
        private static class FragmentCallback implements DialogPriorityManager.ManagedDialog {

            private BossAlertDialog fragment;
            private OnDismissListener dismissCallback;
            private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks;

            private AlertBuilder builder;

            FragmentCallback(AlertBuilder builder) {
                this.builder = builder;
            }

            @Override
            public void show() {
                fragment = builder.show();
                // The commit failed (e.g. state already saved): drop the hook and let the queue move on.
                if (fragment == null) {
                    // The lifecycle hook registered in setOnDismissListener would never match a
                    // fragment that was not added, so it is removed before the dismissal is
                    // reported.
                    if (lifecycleCallbacks != null) {
                        builder.params.activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
                    }
                    dismiss();
                }
            }

            /**
             * Dismissing the fragment detaches its window, and once the window callback has been
             * wrapped this triggers the dismiss report.
             */
            public void hide() {
                if (fragment != null) {
                    fragment.dismiss();
                }
            }

            /**
             * Stores the listener and registers a hook on the activity's fragment manager. The
             * hook must be registered before this fragment's view is created, or the window
             * callback is never wrapped and detachment goes unreported.
             */
            @Override
            public void setOnDismissListener(OnDismissListener listener) {
                this.dismissCallback = listener;
                FragmentManager manager = builder.params.activity.getSupportFragmentManager();
                lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                        Log.d("PriorityBossAlertDialog", "onFragmentViewCreated, fragment.hash = " + f.hashCode());
                        // Only the fragment from this wrapper is handled, and the hook unregisters
                        // itself on the first match; other fragments pass through untouched.
                        if (f == fragment) {
                            fm.unregisterFragmentLifecycleCallbacks(this);
                            final Dialog dialog = fragment.getDialog();
                            if (dialog != null && dialog.getWindow() != null) {
                                // Wraps the window callback to learn when the window detaches,
                                // which happens however the dialog closes: by button, by back
                                // press or by cancel.
                                dialog.getWindow().setCallback(new WindowCallbackWrapper(dialog.getWindow().getCallback()) {
                                    @Override
                                    public void onDetachedFromWindow() {
                                        Log.d("PriorityBossAlertDialog", "onDetachedFromWindow, fragment.hash = " + f.hashCode());
                                        // The original detach handling runs first, then the
                                        // dismissal is reported. The original callback is restored
                                        // in finally even if either step throws.
                                        try {
                                            super.onDetachedFromWindow();
                                            FragmentCallback.this.dismiss();
                                        } finally {
                                            dialog.getWindow().setCallback(getDelegate());
                                        }
                                    }
                                });
                            }
                        }
                        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    }
                };
                // false limits the hook to fragments of this manager and excludes child fragments.
                manager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
            }

            /**
             * Reports dismissal to the stored listener, passing this wrapper; it does nothing when
             * no listener was set.
             */
            public void dismiss() {
                // 模拟 dialog 关闭的回调事件
                if (dismissCallback != null) {
                    dismissCallback.onDismiss(this);
                }
            }
        }

    }

}
