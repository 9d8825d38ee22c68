/*
 * Stand-in for the Tencent QQ open SDK's QZone share API (com.tencent.connect.share; no registry serves
 * it). Plain stand-in: no QQ client is reachable, so every share reports an error to its listener.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare {

    public QzoneShare(Context context) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ client not available", null));
        }
    }
}
