package com.meituan.epassport.base.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's code button that counts down after a code is sent. The host's
 * customui.CountdownButton is the same widget; this adds the SDK's names for starting and
 * resetting it.
 */
public class CountdownButton extends com.sankuai.erp.mstore.customui.CountdownButton {

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        startCountdown();
    }

    public void reset() {
        cancel();
        setEnabled(true);
    }
}
