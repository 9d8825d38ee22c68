/*
 * Runs clipboard work through ClipboardService only after the service reports it is ready. Each of
 * the three operation methods wraps its work in an InitReadyCallback, passes it to
 * ClipboardService.init, and keeps it in a shared static list. unregisterInitCallbacks later
 * unregisters every kept callback and empties the list. All public methods are synchronized on the
 * class, so access to that list is serialized.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.clipboard.ClipboardOperationCallback;
import com.meituan.android.clipboard.ClipboardService;

import java.util.ArrayList;

public class ClipboardHelper {

    /**
     * Holds every callback registered by the three operation methods; only unregisterInitCallbacks
     * empties it, so it grows by one on each call until then.
     */
    private static final ArrayList<ClipboardService.InitReadyCallback> callbacks = new ArrayList<>();

    /**
     * Listener with empty default bodies, so callers override only the events they need.
     */
    public static abstract class ClipboardCallback {

        public void onReady() {
        }

        public void onError(Exception e) {
        }

        public void onPasteText(String action) {
        }

        public void onFinish() {
        }

        public void onClipText(String clipText) {

        }
    }

    /**
     * When init is ready, reads the paste text for key and reports the result through the
     * callback, which must be non-null because it is called without a check. Success of the read
     * maps to onReady and failure to onError. After getPasteText returns, onClipText, onPasteText
     * and onFinish always follow in that order, whatever the operation callback reported.
     */
    public static synchronized void readPasteText(Context context, final String key, final ClipboardCallback callback) {
        ClipboardService.InitReadyCallback initReady = new ClipboardService.InitReadyCallback() {
            @Override
            public void onInitReady() {
                LogUtils.log("getPasteText-剪切板初始化成功");
                CharSequence content = ClipboardService.getPasteText(key, new ClipboardOperationCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onReady();
                    }

                    @Override
                    public void onFail(int errorCode, Exception e) {
                        callback.onError(e);
                    }
                });
                String clipText = ClipboardService.getClipText(key);
                // Null or empty results become "", so onClipText and onPasteText never receive
                // null.
                final String pasteText = TextUtils.isEmpty(content) ? "" : content.toString();
                final String clipTextFilter = TextUtils.isEmpty(clipText) ? "" : clipText;
                callback.onClipText(clipTextFilter);
                callback.onPasteText(pasteText);
                callback.onFinish();
            }
        };
        ClipboardService.init(context, initReady);
        // Kept even if init never fires, so unregisterInitCallbacks can still remove it.
        callbacks.add(initReady);
    }

    public static synchronized void clearTextOnInit(Context context, final String key) {
        ClipboardService.InitReadyCallback initReady = new ClipboardService.InitReadyCallback() {
            @Override
            public void onInitReady() {
                LogUtils.log("clearClipText-剪切板初始化成功");
                ClipboardService.clearClipText(key);
            }
        };
        ClipboardService.init(context, initReady);
        callbacks.add(initReady);
    }

    /**
     * Writes text with label under key once init is ready; only onReady or onError reach the
     * callback, never onClipText, onPasteText or onFinish.
     */
    public static synchronized void copyTextOnInit(Context context, final String key, final String text, final String label, final ClipboardCallback callback) {
        ClipboardService.InitReadyCallback initReady = new ClipboardService.InitReadyCallback() {
            @Override
            public void onInitReady() {
                LogUtils.log("copyText-剪切板初始化成功");
                ClipboardService.setText(key, text, label, new ClipboardOperationCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onReady();
                    }

                    @Override
                    public void onFail(int errorCode, Exception e) {
                        callback.onError(e);
                    }
                });
            }
        };
        ClipboardService.init(context, initReady);
        callbacks.add(initReady);
    }

    public static synchronized void unregisterInitCallbacks() {
        for (ClipboardService.InitReadyCallback callback : callbacks) {
            LogUtils.log("unregisterInitReadyCallback-注销初始化callback");
            ClipboardService.unregisterInitReadyCallback(callback);
        }
        // Emptied after the loop so a second call does not unregister the same callbacks again.
        callbacks.clear();
    }

}
