/*
 * Keeps a process-wide cache of share text keyed by a context's hashCode, and starts share
 * activities tied to that same key. Both start methods limit the intent to the caller's package,
 * put the key in the "filter" extra, and register a ShareBroadcastReceiver on
 * LocalBroadcastManager for an action equal to the key before starting. The cache exists only
 * after initCache; until then, puts are dropped and reads return "". clear drops the whole cache,
 * so initCache must run again before any text can be stored.
 */
package com.sankuai.android.share;

import static android.support.annotation.RestrictTo.Scope.LIBRARY;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 提供get/set Text方法缓存本地分享的文字信息供分享前读取
 * 提供设置text的resId方法提高灵活性
 */
public class ShareTextCache {

    /**
     * Null until initCache is called; clear sets it back to null.
     */
    private static SparseArray<String> textCache = null;

    public static void startShareActivity(Activity context, Intent intent) {
        if (context == null || context.isFinishing() || intent == null) {
            return;
        }
        // The key is the decimal hashCode; for example, a hashCode of 12345 gives the action
        // "12345", and the same number keys the text that setText stores for this context.
        String key = Integer.toString(context.hashCode());
        intent.setPackage(context.getPackageName());
        intent.putExtra("filter", key);
        IntentFilter filter = new IntentFilter(key);
        ShareBroadcastReceiver receiver = new ShareBroadcastReceiver(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        // Any exception from starting the activity is swallowed, after the receiver has already
        // been registered.
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static void startShareActivityForResult(Activity context, Intent intent, int reqCode) {
        if (context == null || context.isFinishing() || intent == null) {
            return;
        }
        String key = Integer.toString(context.hashCode());
        intent.setPackage(context.getPackageName());
        intent.putExtra("filter", key);
        IntentFilter filter = new IntentFilter(key);
        ShareBroadcastReceiver receiver = new ShareBroadcastReceiver(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        try {
            context.startActivityForResult(intent, reqCode);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing if the cache already exists, so entries already stored are kept.
     */
    public static void initCache() {
        if (textCache == null) {
            textCache = new SparseArray<>();
        }
    }

    @RestrictTo(LIBRARY)
    public static void setText(Context context, String text) {
        putText(context.hashCode(), text);
    }

    /**
     * text cache put text method
     *
     * @param contextHashCode context hash code
     * @param text            share text
     */
    public static void putText(int contextHashCode, String text) {
        if (textCache == null) {
            return;
        }
        textCache.put(contextHashCode, text);
    }

    @RestrictTo(LIBRARY)
    public static void setTextFromResource(Context context, @StringRes int resId) {
        setText(context, context.getString(resId));
    }

    /**
     * text cache get text method
     *
     * @param context context to get hash code
     * @return the share text pass to activity
     */
    public static String getText(Context context) {
        if (textCache == null) {
            return "";
        }
        // A missing key and a stored null or empty string all come back as "".
        String text = textCache.get(context.hashCode(), "");
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }

    public static void clear(Context context) {
        if (textCache == null) {
            return;
        }
        // Drops the entries of every context, not just this one; the context argument is not read.
        textCache = null;
    }
}
