package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.epassport.base.R;
import com.meituan.epassport.base.extra.CountdownTimer;

/**
 * A "get code" text that counts down 60 seconds once started, disabled meanwhile.
 */
public class TimerTextView extends TextView {

    private CharSequence originalText;

    private boolean requestedEnabled = true;

    private final CountdownTimer timer = new CountdownTimer(new CountdownTimer.Callback() {
        @Override
        public void onStart(long secondsLeft) {
            if (TextUtils.isEmpty(originalText)) {
                originalText = TextUtils.isEmpty(getText()) ? getContext().getString(R.string.epassport_retrieve_code) : getText();
            }
            TimerTextView.super.setEnabled(false);
            onTick(secondsLeft);
        }

        @Override
        public void onTick(long secondsLeft) {
            setText(getContext().getString(R.string.epassport_sign_up_reget_mv_time, (int) secondsLeft));
        }

        @Override
        public void onFinish() {
            setText(originalText);
            TimerTextView.super.setEnabled(requestedEnabled);
        }
    });

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        timer.start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        requestedEnabled = enabled;
        super.setEnabled(enabled && timer.isFinished());
    }
}
