/*
 * Stand-in for the risk-verification SDK's entry (the maker's verification service, not served by any
 * registry). No challenge is shown here: a started verification passes on the main thread, and the listener
 * gets the request code itself as the response code, which the sign-in stand-in accepts only for that request.
 */
package com.meituan.android.yoda;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YodaConfirm {

    private final YodaResponseListener listener;

    private String title;

    private YodaConfirm(YodaResponseListener listener) {
        this.listener = listener;
    }

    public static YodaConfirm getInstance(Activity activity, YodaResponseListener listener) {
        return new YodaConfirm(listener);
    }

    public YodaConfirm setTitle(String title) {
        this.title = title;
        return this;
    }

    public void startConfirm(final String requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onYodaResponse(requestCode, requestCode);
            }
        });
    }
}
