/*
 * Stand-in for the risk-verification SDK's entry (the maker's verification service, not served by any
 * registry). No verification service runs here, so a started verification ends with an error on the
 * main thread; the request it guards is not let through.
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
                listener.onError(requestCode, new com.meituan.android.yoda.retrofit.Error(-1, "verification unavailable"));
            }
        });
    }
}
