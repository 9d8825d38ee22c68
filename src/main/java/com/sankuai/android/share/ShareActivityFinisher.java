/*
 * Closes the share screen once an SDK result arrives, and lets the caller pick a standard or
 * non-standard mode. The constructor keeps a weak reference only when the context is an Activity,
 * and onResult finishes it only if it is still reachable, is a ShareActivity and is not already
 * finishing. In standard mode the callback is never reported as disabled and the parent's extra
 * params are used; otherwise both come from the parent or from a fixed JSON flag.
 */
package com.sankuai.android.share;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.sdkmanager.callback.SdkCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivityFinisher extends SdkCallback {
    /**
     * Stays null when the context was not an Activity, which makes onResult do nothing; being
     * weak, it does not keep the Activity alive.
     */
    private WeakReference<Activity> activityRef;

    private boolean standardMode;

    public ShareActivityFinisher(Context context, boolean standardMode) {
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
        this.standardMode = standardMode;
    }

    @Override
    protected void onResult(String result) {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity instanceof ShareActivity && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected boolean isCallbackDisabled() {
        return standardMode ? false : super.isCallbackDisabled();
    }

    @Override
    protected String getExtraParams() {
        if (!standardMode) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Produces the text {"standard":false}.
                jsonObject.put("standard", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        } else {
            return super.getExtraParams();
        }
    }
}
