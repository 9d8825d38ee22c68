/*
 * Wraps a ShareListener so each share result first takes the text cached in ShareTextCache for the
 * Activity. Whenever the Activity is still reachable the cache is cleared, and the text is shown
 * as a snackbar only if the Activity is not finishing and the text is non-empty. The result is
 * then passed on to the delegate, if there is one.
 */
package com.sankuai.android.share;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.meituan.android.ui.widget.SnackbarToast;

public class ShareCallbackWrapper implements ShareListener {
    private ShareListener delegate;
    /**
     * Weak, so a pending share does not keep the Activity alive; once it is collected, the cache
     * is left untouched.
     */
    private WeakReference<Activity> activityRef;

    public ShareCallbackWrapper(Activity activity, ShareListener shareListener) {
        this.delegate = shareListener;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void share(ShareTypes.Platform2 platform, final ShareListener.ShareStatus status) {
        //Activity已结束时也清理缓存的分享文字
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            if (activity != null) {
                ShareTextCache.clear(activity);
            }
        } else {
            String text = ShareTextCache.getText(activity);
            ShareTextCache.clear(activity);
            if (!TextUtils.isEmpty(text)) {
                new SnackbarToast(activity, text, -1).show();
            }
        }
        if (delegate != null) {
            delegate.share(platform, status);
        }
    }
}
