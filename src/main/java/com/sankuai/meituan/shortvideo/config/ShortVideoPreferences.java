package com.sankuai.meituan.shortvideo.config;

import android.content.Context;

import com.meituan.android.cipstorage.StorageCenter;

/**
 * SharedPreferences 配置管理
 */
public class ShortVideoPreferences {
    private static final String PREFS_NAME = "shortVideo";

    
    // Watch One Toast key
    public static final String KEY_SHOW_WATCH_ONE_TOAST = "sp_short_video_show_watch_one_toast";

    // 加速引导 key
    public static final String KEY_SHOW_ACCELERATE_GUIDE = "sp_short_video_show_accelerate_guide";
    
    /**
     * Kept in memory only, so it goes back to false when the process restarts.
     */
    public static boolean wifiToastShown = false;

    /**
     * Whether the signed-in game user is new, as the game host last reported; reported with the
     * feed events.
     */
    public static boolean isNewUser = false;

    
    // ==================== Watch One Toast ====================
    
    /**
     * 设置是否已显示 watchOne toast
     */
    public static void setWatchOneToastShown(Context context, boolean shown) {
        putBoolean(context, KEY_SHOW_WATCH_ONE_TOAST, shown);
    }
    
    /**
     * 获取是否已显示 watchOne toast，默认 false
     */
    public static boolean isWatchOneToastShown(Context context) {
        // Returns false when the key was never written.
        return getBoolean(context, KEY_SHOW_WATCH_ONE_TOAST, false);
    }
    
    /**
     * 重置 watchOne toast 状态
     */
    public static void resetWatchOneToast(Context context) {
        // After this the key exists, so isWatchOneToastDefault also returns false.
        putBoolean(context, KEY_SHOW_WATCH_ONE_TOAST, false);
    }
    
    /**
     * 获取 watchOne toast 状态，SP 中没有该字段时返回 true
     */
    public static boolean isWatchOneToastDefault(Context context) {
        // Differs from isWatchOneToastShown only when the key is absent; it returns true instead
        // of false.
        return getBoolean(context, KEY_SHOW_WATCH_ONE_TOAST, true);
    }
    
    // ==================== 内存存储 =====================
    
    private static boolean toastEnabled = false;
    
    /**
     * 设置全局 toast 总开关（仅保存在内存中）
     */
    public static void setToastEnabled(Context context, boolean enabled) {
        // The context is ignored. The value lives in memory, starts false on each process start,
        // and the activity sets it to false again in onCreate.
        toastEnabled = enabled;
    }
    
    /**
     * 查看全局 toast 总开关
     */
    public static boolean isToastEnabled(Context context) {
        return toastEnabled;
    }
    
    /**
     * 重置加速引导状态
     */
    public static void resetAccelerateGuide(Context context) {
        putBoolean(context, KEY_SHOW_ACCELERATE_GUIDE, false);
    }
    
    private static boolean guideEnabled = true;
    
    /**
     * 是否显示加速引导，SP 中没有该字段时返回 true
     */
    public static boolean shouldShowAccelerateGuide(Context context) {
        // Returns true until resetAccelerateGuide writes false.
        return getBoolean(context, KEY_SHOW_ACCELERATE_GUIDE, true);
    }
    
    // ==================== SharedPreferences 操作 ====================
    
    private static void putBoolean(Context context, String key, boolean value) {
        // All keys share the StorageCenter store named "shortVideo".
        StorageCenter.getInstance(context, PREFS_NAME).putBoolean(key, value);
    }
    
    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return StorageCenter.getInstance(context, PREFS_NAME).getBoolean(key, defaultValue);
    }
}
