/*
 * Second new-user guide step. It builds its view in the constructor, hides the open button and the
 * coin row, and counts the money figure up from 0 to a value derived from maxBitrate over 800 ms.
 * When the count ends, the button and coin row appear and the button pulses. A tap on the root or
 * the button reports step 2 and asks the view model to grant the new-user acceleration. dismiss
 * stops both animations, and back is ignored.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;

import java.text.DecimalFormat;

/**
 * 新用户引导第二步：金币与金额展示
 */
public class MoneyCoinDialog extends Dialog implements View.OnClickListener {


    private Activity activity;
    private ShortVideoViewModel viewModel;
    private TextView openButton;
    private AnimatorSet animatorSet;
    private ValueAnimator countAnimator;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");


    private TextView moneyView;
    private TextView coinView;
    private View coinContainer;

    public MoneyCoinDialog(@NonNull Activity context, ShortVideoViewModel viewModel) {
        super(context, R.style.ShortVideoAccelerateStyle);
        setContentView(R.layout.dialog_shortvideo_new_user_guide1);
        activity = context;
        this.viewModel = viewModel;
        findViewById(R.id.short_video_guide_root).setOnClickListener(this);
        moneyView = (TextView) findViewById(R.id.short_video_guide_money);
        coinContainer = findViewById(R.id.short_video_guide_coin_container);
        coinView = (TextView) findViewById(R.id.short_video_guide_coin);
        openButton = (TextView) findViewById(R.id.short_video_guide_open);
        openButton.setOnClickListener(this);
        openButton.setVisibility(View.GONE);
        coinContainer.setVisibility(View.GONE);
        // The count starts from the constructor, so countAnimator is always set before dismiss
        // dereferences it without a null check.
        startCoinAnimation();
        GameStatistics.reportStepShow(2);
    }


    private void startCoinAnimation() {

        int maxBitrate = ShortVideoConfig.getInstance().maxBitrate;
        // The int times float gives a float that is floored to two decimals. For example, 12345
        // times 0.0001 is about 1.2345; times 100 that is about 123.45, which floors to 123, so
        // the target is 1.23.
        float coin = (float)Math.floor(maxBitrate * 0.0001f * 100) / 100;

        // The coin row shows the raw maxBitrate with a leading "=", while the money view counts up
        // to the derived amount.
        coinView.setText("=" + maxBitrate);

        ValueAnimator anim = ValueAnimator.ofFloat(0, coin);
        countAnimator = anim;
        anim.setDuration(800);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animateValue = (float)animation.getAnimatedValue();
                // The "#0.00" pattern prints two fraction digits, so an end value of 1.23 shows as
                // "1.23".
                moneyView.setText(moneyFormat.format(animateValue));
            }
        });
        // Only onAnimationEnd acts: it reveals the hidden views and starts the pulse once the
        // count finishes.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                openButton.setVisibility(View.VISIBLE);
                coinContainer.setVisibility(View.VISIBLE);
                startButtonPulse();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Width scales to 0.9 and height to 0.95 over 500 ms. A repeat count of -1 repeats forever,
     * and REVERSE swings back and forth until dismiss cancels the set.
     */
    private void startButtonPulse() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(openButton, "scaleX", 1, 0.9f);
        scaleX.setDuration(500);
        scaleX.setRepeatCount(-1);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);


        ObjectAnimator scaleY = ObjectAnimator.ofFloat(openButton, "scaleY", 1, 0.95f);
        scaleY.setDuration(500);
        scaleY.setRepeatCount(-1);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.short_video_guide_open
                || id == R.id.short_video_guide_root) {
            GameStatistics.reportStepClick(2);
            // With a null view model the tap still reports and dismisses but grants nothing.
            if (viewModel != null) {
                viewModel.accelerateNewUser();
            }

        }
        dismiss();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Listeners are removed before cancel, so the end callback cannot reveal the button or
        // start the pulse after the dialog has closed.
        countAnimator.removeAllListeners();
        countAnimator.cancel();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The empty override ignores back, so only a tap closes this step.
     */
    @Override
    public void onBackPressed() {

    }
}
