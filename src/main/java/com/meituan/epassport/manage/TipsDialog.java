/*
 * Builds a centered one-button message dialog for an activity, filled in through chained setters.
 * The content view is inflated in the constructor, so the title, tips and button can be set before
 * show(). The window width is fixed in onCreate, which runs when the dialog is first shown.
 * Instances come only from create, because the constructor is private.
 */
package com.meituan.epassport.manage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meituan.epassport.base.utils.DimenUtils;

public class TipsDialog extends Dialog {

    private Activity activity;

    private TextView titleView;

    private TextView tipsView;

    private TextView buttonView;

    private TipsDialog(@NonNull Activity activity) {
        super(activity, R.style.TipsDialog);
        this.activity = activity;
        // Inflating here rather than in onCreate lets the setters find their views as soon as
        // create returns.
        setContentView(inflateContent());
    }

    private View inflateContent() {
        // Inflated with a null parent, so the root's layout params are ignored and
        // applyWindowLayout sets the size instead.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.epassport_dialog_tips, null);
        titleView = (TextView) container.findViewById(R.id.title);
        tipsView = (TextView) container.findViewById(R.id.tips);
        buttonView = (TextView) container.findViewById(R.id.btn);
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowLayout();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Screen width minus 100dp: on a 1080px-wide screen where 100dp is 300px, the dialog
            // is 780px wide, and its height wraps the content.
            int screenWidth = DimenUtils.getScreenWidth(activity) - DimenUtils.dpToPx(getContext(), 100.0F);
            window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Writes to the layout's own title view rather than the window title that Dialog.setTitle
     * sets, and returns this for chaining.
     */
    public TipsDialog setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public TipsDialog setTitleRes(@StringRes int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
        }
        return this;
    }

    public TipsDialog setTips(String tips) {
        if (tipsView != null) {
            tipsView.setText(tips);
        }
        return this;
    }

    public TipsDialog setTipsRes(@StringRes int tipsRes) {
        if (tipsView != null) {
            tipsView.setText(tipsRes);
        }
        return this;
    }

    /**
     * The listener receives the dialog, not the clicked view, and the dialog stays open unless the
     * listener dismisses it.
     */
    public TipsDialog setButton(String btnText, final TipsDialogClickListener clickListener) {
        if (buttonView != null) {
            buttonView.setText(btnText);
            buttonView.setOnClickListener(view -> invokeClickListener(clickListener, view));
        }
        return this;
    }

    private void invokeClickListener(TipsDialogClickListener clickListener, final View view) {
        clickListener.onClick(TipsDialog.this);
    }

    public TipsDialog setButtonRes(@StringRes int btnText, final TipsDialogClickListener clickListener) {
        if (buttonView != null) {
            buttonView.setText(btnText);
            buttonView.setOnClickListener(view -> invokeClickListenerRes(clickListener, view));
        }
        return this;
    }

    private void invokeClickListenerRes(TipsDialogClickListener clickListener, final View view) {
        clickListener.onClick(TipsDialog.this);
    }

    public static TipsDialog create(@NonNull Activity activity) {
        return new TipsDialog(activity);
    }

    public interface TipsDialogClickListener {
        void onClick(TipsDialog dialog);
    }
}
