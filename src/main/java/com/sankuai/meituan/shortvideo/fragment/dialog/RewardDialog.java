/*
 * Reward popup showing a coin amount. It is built entirely in its constructor, which also reports
 * its exposure. Only the open button reacts: it forwards the view to the optional listener and
 * then dismisses; back is ignored.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;

/**
 * 奖励弹窗
 */
public class RewardDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private View.OnClickListener clickListener;

    public RewardDialog(@NonNull Activity context, float coin) {
        super(context, R.style.ShortVideoAccelerateStyle);
        setContentView(R.layout.dialog_shortvideo_reward);
        activity = context;
        TextView openButton = (TextView) findViewById(R.id.short_video_guide_open);
        TextView coinView = (TextView) findViewById(R.id.short_video_guide_summary);

        // Amounts above 1 are truncated to an int, so 2.8 shows "2". Amounts of 1 or less keep the
        // float text, so 0.5 shows "0.5" and 1.0 shows "1.0".
        coinView.setText(coin > 1 ? String.valueOf((int)coin) : String.valueOf(coin));

        openButton.setOnClickListener(this);
        GameStatistics.reportRewardDialogShow();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.short_video_guide_open) {
            GameStatistics.reportRewardDialogClick();
            if (clickListener != null) {
                clickListener.onClick(v);
            }

        }
        // The dialog closes after every click routed here, even when no listener is set.
        dismiss();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onBackPressed() {

    }
}
