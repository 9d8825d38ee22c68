/*
 * Guide overlay pointing at the rocket button. On creation it swings a hand image sideways and
 * reports status 0. Tapping the rocket reports the click, resets the accelerate-guide preference
 * and calls the listener. Every dismiss turns the toast preference off, which is one of the two
 * checks showRocketGuide requires, so the manager does not show the guide again until that
 * preference is enabled.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoPreferences;
import com.sankuai.meituan.shortvideo.fragment.RecommendVideoStatistics;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;

/**
 * 火箭按钮引导
 */
public class RocketGuideDialog extends Dialog implements View.OnClickListener {

    public static int sharedCounter = 0;
    public static int sharedIndex = 0;

    private Activity activity;
    private ObjectAnimator handAnimator;
    private RocketClickListener listener;

    /**
     * The view model parameter is accepted but not stored.
     */
    public RocketGuideDialog(@NonNull Activity context, ShortVideoViewModel viewModel) {
        super(context, R.style.ShortVideoAccelerateStyle);
        activity = context;
    }

    public void setListener(RocketClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortvideo_accelerate_rock_guide);
        View openButton = findViewById(R.id.short_video_coin_rocket);
        View handView = findViewById(R.id.short_video_hand_guide);
        openButton.setOnClickListener(this);

        // The gap is 4 dp converted to pixels. The hand moves from -gap to +gap in 300 ms at a
        // linear rate, reversing forever until dismiss cancels it.
        int gap = DisplayUtils.dpToPx(getContext(), 4);

        handAnimator = ObjectAnimator.ofFloat(handView, View.TRANSLATION_X, -gap, gap);
        handAnimator.setRepeatCount(-1);
        handAnimator.setDuration(300);
        handAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        handAnimator.setInterpolator(new LinearInterpolator());
        handAnimator.start();
        RecommendVideoStatistics.reportStatusShow(0);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.short_video_coin_rocket) {
            RecommendVideoStatistics.reportStatusClick(0);
            // The preference is reset before the listener runs, so the guide state is already
            // updated when the acceleration dialog opens.
            ShortVideoPreferences.resetAccelerateGuide(activity);
            if(listener!=null){
                listener.onClick();
            }
        }
        dismiss();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // This write happens on every dismissal, including the one after a rocket tap.
        ShortVideoPreferences.setToastEnabled(getContext(), false);
        if (handAnimator != null) {
            handAnimator.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The empty override ignores back, so the overlay closes only through a tap.
     */
    @Override
    public void onBackPressed() {
    }

    public interface RocketClickListener {
        void onClick();
    }
}
