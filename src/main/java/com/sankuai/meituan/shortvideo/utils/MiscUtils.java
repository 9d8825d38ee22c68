/*
 * Static helpers for screen metrics, time formatting, media volume, the app version name, and
 * ToastBar messages. Each method reads from or writes to the Context or Activity it is given, and
 * none of them keep any state between calls.
 */
package com.sankuai.meituan.shortvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;

import com.sankuai.meituan.android.ui.widget.ToastBar;

import java.util.Formatter;
import java.util.Locale;

public class MiscUtils {
    public static float getScreenBrightness(Activity activity) {
        // Returns the window's brightness override, which on Android is negative when the window
        // follows the system brightness.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Unlike DisplayUtils.getScreenHeight, this reads the resource metrics on every call and does
     * not cache the result.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Takes milliseconds and returns "00:00" for zero, negative values, or anything of 24 hours or
     * more. For example, 3725000 ms is 3725 s, which gives 1:02:05; 65000 ms has no hour, so it
     * gives "01:05".
     */
    public static String formatDuration(long duration) {
        if (duration <= 0 || duration >= 24 * 3600 * 1000)
            return "00:00";
        duration /= 1000;
        long second = duration % 60;
        long minute = (duration / 60) % 60;
        long hour = duration / 3600;
        StringBuilder sb = new StringBuilder();
        // Formatting uses the default locale, so the digits follow the device's locale.
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, minute, second).toString();
        } else {
            return formatter.format("%02d:%02d", minute, second).toString();
        }
    }

    /**
     * Reads the music stream volume, returning 0 when the audio service is unavailable;
     * getMaxVolume gives the upper bound for the same stream.
     */
    public static int getVolume(Context ctx) {
        int result = 0;
        AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
            result = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return result;
    }

    public static int getMaxVolume(Context ctx) {
        int result = 0;
        AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
            result = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return result;
    }

    public static void setVolume(Context ctx, int volume) {
        AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Returns an empty string if the package lookup throws, but it can still return null if the
     * package info has no versionName.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (Throwable ignore) {
        }
        return versionName;
    }

    /**
     * Does nothing for a null or finishing activity, so late callbacks cannot show a toast on a
     * dead screen.
     */
    public static void showToast(Activity activity, String msg) {
        if (activity == null || activity.isFinishing())
            return;
        new ToastBar(activity, msg, -1)
                .show();
    }

    /**
     * This overload performs no null or lifecycle check on the view.
     */
    public static void showToast(View view, String msg) {
        new ToastBar(view, msg, -1)
                .show();
    }

    /**
     * The anchor is passed to setAnchor before show, and the third constructor argument differs
     * from the plain overloads (0 rather than -1).
     */
    public static void showToastWithAction(View view, String msg, View anchor) {
        new ToastBar(view, msg, 0)
                .setAnchor(anchor)
                .show();
    }
}
