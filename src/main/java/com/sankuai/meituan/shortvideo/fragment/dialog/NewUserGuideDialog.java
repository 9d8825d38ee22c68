/*
 * First new-user guide step. On creation it shows the guide layout, makes both the root view and
 * the open button clickable, pulses the button and reports step 1. A tap on either forwards the
 * view to the listener from setClickListener and then dismisses, which stops the pulse; back is
 * ignored.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.sankuai.meituan.shortvideo.R;

/**
 * 新用户引导
 */
public class NewUserGuideDialog extends Dialog implements View.OnClickListener {


    private Activity activity;
    private View.OnClickListener clickListener;
    private AnimatorSet animatorSet;

    public NewUserGuideDialog(@NonNull Activity context) {
        super(context, R.style.ShortVideoAccelerateStyle);
        activity = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortvideo_new_user_guide);

        View root = findViewById(R.id.short_video_guide_root);
        root.setOnClickListener(this);


        ImageView openButton = (ImageView) findViewById(R.id.short_video_guide_open);
        openButton.setOnClickListener(this);


        // Both axes scale between 1 and 0.9 over 500 ms, reversing indefinitely until dismiss
        // cancels the set.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(openButton, "scaleX", 1, 0.9f);
        scaleX.setDuration(500);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);


        ObjectAnimator scaleY = ObjectAnimator.ofFloat(openButton, "scaleY", 1, 0.90f);
        scaleY.setDuration(500);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        GameStatistics.reportStepShow(1);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.short_video_guide_open
                || id == R.id.short_video_guide_root) {
            GameStatistics.reportStepClick(1);
            // The listener is optional; without it a tap only reports and dismisses.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

        dismiss();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // animatorSet is null if the dialog is dismissed before onCreate has run.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onBackPressed() {

    }
}
