/*
 * Shows an acceleration prompt whose behaviour depends on the LoginAction it was created with. For
 * NEW_USER_ACCELERATE and LOGIN_AND_NEW_USER_SHOW_DIALOG, the new-user acceleration is granted
 * after three seconds, on the accept button, or on back. For NO_LOGIN_SHOW_DIALOG, the button
 * starts a login request and back reports a failed login. For ACCELERATE, the texts are filled
 * from config and the button calls accelerate. The delayed task runs on a Handler that dismiss
 * clears, so a dialog closed earlier does not also grant from the timer.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.model.LoginStatus;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;

/**
 * 新用户加速
 */
public class AccelerateNewUserDialog extends Dialog implements View.OnClickListener {

    public static int sharedCounter = 0;
    public static int sharedIndex = 0;

    private Activity activity;
    private ShortVideoViewModel viewModel;
    private View acceptButton;
    private LoginStatus.LoginAction type;

    public AccelerateNewUserDialog(@NonNull Activity context, LoginStatus.LoginAction type, ShortVideoViewModel viewModel) {
        super(context, R.style.ShortVideoAccelerateStyle);
        activity = context;
        this.viewModel = viewModel;
        this.type = type;
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the dialog, so the delayed grant
     * runs on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortvideo_newcomer_accelerate);
        acceptButton = findViewById(R.id.short_video_accelerate_accept);
        TextView title = (TextView) findViewById(R.id.short_video_accelerate_title);
        TextView summary = (TextView) findViewById(R.id.short_video_accelerate_subtitle);
        acceptButton.setOnClickListener(this);


        // This is the timed grant. After 3000 ms it calls accelerateNewUser and then dismisses,
        // and dismiss removes the callback, so a click or back press before that stops the timer.
        if (type == LoginStatus.LoginAction.NEW_USER_ACCELERATE
                || type == LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewModel.accelerateNewUser();
                    dismiss();
                }
            }, 3000);
        }
        // The show event is reported only for the two show-dialog actions; NEW_USER_ACCELERATE
        // does not report it even though it also gets the timer.
        if (type == LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG
                || type == LoginStatus.LoginAction.NO_LOGIN_SHOW_DIALOG) {
            AccelerateStatistics.reportAccelerateNewUserDialogShow();
        }
        // Only ACCELERATE replaces the layout texts. The summary format takes maxIdleSeconds as
        // its first argument and minPlaySeconds as its second.
        if (type == LoginStatus.LoginAction.ACCELERATE) {
            title.setText(getContext().getResources().getString(R.string.short_video_accelerate_title));
            summary.setText(activity.getResources().getString(R.string.short_video_new_user_accelerate_summary, ShortVideoConfig.getInstance().maxIdleSeconds, ShortVideoConfig.getInstance().minPlaySeconds));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a view model the click returns before dismiss, so the dialog stays open.
        if (viewModel == null) {
            return;
        }
        if (id == R.id.short_video_accelerate_accept) {
            if (type == LoginStatus.LoginAction.NEW_USER_ACCELERATE
                    || type == LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
                AccelerateStatistics.reportObtainNewUserAccelerateClick();
                viewModel.accelerateNewUser();
            } else if (type == LoginStatus.LoginAction.NO_LOGIN_SHOW_DIALOG) {
                viewModel.onLoginRequest(activity, false);
                AccelerateStatistics.reportObtainNewUserAccelerateClick();
            } else if (type == LoginStatus.LoginAction.ACCELERATE) {
                viewModel.accelerate();
            }

        }
        // Every click that reaches here closes the dialog, which also cancels the pending timer.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog, so the dialog closes through dismiss and the
        // timer is cleared before the type-specific action runs; ACCELERATE gets no extra action
        // on back.
        super.onBackPressed();

        if (type == LoginStatus.LoginAction.NEW_USER_ACCELERATE
                || type == LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
            viewModel.accelerateNewUser();
        } else if (type == LoginStatus.LoginAction.NO_LOGIN_SHOW_DIALOG) {
            viewModel.onLoginFailed();
        }

    }

    /**
     * Passing a null token to removeCallbacksAndMessages removes every pending runnable on this
     * handler, including the 3000 ms grant.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void show() {
        super.show();
    }

}
