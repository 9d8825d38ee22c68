/*
 * Reads the clipboard text and returns it to the page as a JSON object with the text under "data",
 * sending "" when the clipboard holds nothing. Below Android Q the text is read at once; on Q and
 * later the read is posted to the activity's decor view, and an activity lifecycle listener
 * cancels that post if the activity is destroyed first. When there is no activity, or the
 * application context is not an Application, or the activity dies before the read, no callback
 * reaches the page.
 */
package com.dianping.titans.js.jshandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.clipboard.ClipboardService;

import org.json.JSONObject;

public class GetClipboardJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        getClipBoardText(jsHost().getActivity(), new Function() {
            @Override
            public void invoke(String text) {
                JSONObject result = new JSONObject();
                try {
                    // Putting the result or sending it may throw, which is reported to the page as
                    // error 3200 with the exception message.
                    result.put("data", text);
                    jsCallback(result);
                } catch (Exception e) {
                    jsCallbackError(3200, e.getMessage());
                }
            }
        });
    }

    void getClipBoardText(@Nullable final Activity activity, final Function function) {
        // No activity means no callback at all, not an error.
        if (activity == null) {
            return;
        }
        // Android 10 only lets the app with focus read the clipboard, so the read is deferred to
        // the UI queue of the activity's window instead of done at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getTextFroClipFromAndroidQ(activity, function);
        } else {
            String content = getTextFromClip(activity.getApplicationContext());
            function.invoke(content);
        }
    }

    private void getTextFroClipFromAndroidQ(@NonNull final Activity activity, final Function function) {
        // Registering lifecycle callbacks needs the Application; without it the request returns
        // without a result.
        if (!(activity.getApplicationContext() instanceof Application)) {
            return;
        }
        final Application application = (Application) activity.getApplicationContext();
        final Activity hostActivity = activity;
        // The one-element array lets the runnable unregister a listener that is created after the
        // runnable.
        final Application.ActivityLifecycleCallbacks[] callbacksHolder = new Application.ActivityLifecycleCallbacks[1];
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Unregisters before reading so the listener does not outlive a read that has
                // already run.
                application.unregisterActivityLifecycleCallbacks(callbacksHolder[0]);
                String content = getTextFromClip(activity.getApplicationContext());
                if (TextUtils.isEmpty(content)) {
                    function.invoke("");
                } else {
                    function.invoke(content);
                }
            }
        };
        callbacksHolder[0] = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Only the requesting activity's destruction cancels the pending read, and in that
                // case the page gets no result.
                if (activity == hostActivity) {
                    activity.getWindow().getDecorView().removeCallbacks(runnable);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        };
        // Registered before posting so a destruction that happens before the runnable runs is
        // always seen.
        application.registerActivityLifecycleCallbacks(callbacksHolder[0]);

        activity.getWindow().getDecorView().post(runnable);
    }

    private String getTextFromClip(Context context) {
        ClipboardService.init(context, null);
        CharSequence content = ClipboardService.getPasteText("knb", null);
        // A null or empty clip becomes "", so callers never receive null.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content.toString();
    }

    /**
     * Receives the clipboard text once it has been read, with "" standing for an empty clipboard.
     */
    interface Function {
        void invoke(String data);
    }

}
