/*
 * Stand-in for the maker's clipboard SDK (com.meituan.android.clipboard, not served by any registry).
 * Hands on to Android's ClipboardManager; text written under a key is remembered so getClipText(key)
 * reads back what this app wrote.
 */
package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ClipboardService {

    public interface InitReadyCallback {
        void onInitReady();
    }

    private static ClipboardManager manager;
    private static final Map<String, String> written = new HashMap<>();

    public static void init(Context context, InitReadyCallback callback) {
        if (manager == null && context != null) {
            manager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (callback != null) {
            callback.onInitReady();
        }
    }

    public static void unregisterInitReadyCallback(InitReadyCallback callback) {
    }

    public static CharSequence getPasteText(String key, ClipboardOperationCallback callback) {
        if (manager == null) {
            if (callback != null) {
                callback.onFail(-1, new IllegalStateException("clipboard not initialised"));
            }
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        if (callback != null) {
            callback.onSuccess();
        }
        return text;
    }

    public static String getClipText(String key) {
        return written.get(key);
    }

    public static void clearClipText(String key) {
        String text = written.remove(key);
        if (manager != null && text != null) {
            ClipData clip = manager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && text.contentEquals(String.valueOf(clip.getItemAt(0).getText()))) {
                manager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
    }

    public static void setText(String key, String text, String label, ClipboardOperationCallback callback) {
        if (manager == null) {
            if (callback != null) {
                callback.onFail(-1, new IllegalStateException("clipboard not initialised"));
            }
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
        written.put(key, text);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
