/*
 * Singleton store of short-video tuning values. The private constructor fills the coin ratio table
 * and then subscribes to Horn, so getInstance returns an object whose coinLevels is already set.
 * Within this class the Horn listener is the only writer of multiPlayerPreloadEnabled, which it
 * sets from the disable_multi_player_preload flag in the pushed JSON. PlaybackSlot holds one
 * slot's position, play state, counters and a height band picked by its level, and getCoinRatio
 * maps a coin count to a ratio by scanning the threshold table.
 */
package com.sankuai.meituan.shortvideo.config;

import android.util.Log;

import com.meituan.android.common.horn.HornConfig;
import com.meituan.android.common.horn.HornConfigListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频配置管理类
 * 
 * 包含：
 * 1. 播放槽位配置
 * 2. 金币系数配置
 * 3. 播放器预加载配置（由 Horn 下发）
 */
public class ShortVideoConfig {
    
    private static final String TAG = "ShortVideoCoinConfig";
    
    // ==================== 单例 ====================
    
    private static volatile ShortVideoConfig instance;


    /**
     * Order matters: coinLevels must exist before any reader gets the instance, and registering
     * the Horn listener last means a callback finds every field initialised.
     */
    private ShortVideoConfig() {
        initDefaults();
        initCoinLevels();
        subscribeConfig();
    }

    private void subscribeConfig() {
        HornConfig.register(HORN_KEY_SHORT_VIDEO_LIST, new HornConfigListener() {
            @Override
            public void onChanged(boolean enable, String config) {
                Log.i(TAG, "onChanged: " + config);
                if (enable) {
                    try {
                        JSONObject configJson = new JSONObject(config);
                        // 0 表示允许多播放器预加载
                        int disableMultiPlayerPreload = configJson.getInt(JSON_KEY_DISABLE_MULTI_PLAYER_PRELOAD);
                        // Only an exact 0 enables preload: {disable_multi_player_preload: 0} gives
                        // true, while 1 or any other integer gives false.
                        multiPlayerPreloadEnabled = (disableMultiPlayerPreload == 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A disabled config resets the flag to its default of true rather than leaving
                    // a previous false in place.
                    multiPlayerPreloadEnabled = true;
                }
            }
        });
    }
    
    private static final String HORN_KEY_SHORT_VIDEO_LIST = "MT_SHORT_VIDEO_LIST";
    private static final String JSON_KEY_DISABLE_MULTI_PLAYER_PRELOAD = "disable_multi_player_preload";
    
    public static ShortVideoConfig getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronised first check see a
        // fully built instance, and the second check inside the lock stops two threads that both
        // saw null from each building one.
        if (instance == null) {
            synchronized (ShortVideoConfig.class) {
                if (instance == null) {
                    instance = new ShortVideoConfig();
                }
            }
        }
        return instance;
    }
    
    public int maxCacheSize = 300;
    
    public static final String SHORT_VIDEO_URL_A = "https://p0.shopcdn.example/travelcube/fd614aa5d6f087dbe0f64f9028df225528763.gif";
    public static final String SHORT_VIDEO_URL_B = "https://p0.shopcdn.example/travelcube/2983557c6325cf169405180fd689bc2f18902.gif";
    public static final String SHORT_VIDEO_URL_C = "https://p0.shopcdn.example/travelcube/5d5655b73b3685782099d0dc8729600810956.gif";
    public static final String SHORT_VIDEO_URL_D = "https://p0.shopcdn.example/travelcube/95c04534e26e563058b8af4d5040ce0640181.gif";
    
    // View Type 常量
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_19 = 19;
    public static final int VIEW_TYPE_7 = 7;
    public static final int VIEW_TYPE_14 = 14;
    public static final int VIEW_TYPE_15 = 15;
    public static final int VIEW_TYPE_16 = 16;
    public static final int VIEW_TYPE_17 = 17;
    public static final int VIEW_TYPE_18 = 18;
    public static final int VIEW_TYPE_20 = 20;

    
    public int maxConcurrentLoads = 10;
    public int maxIdleSeconds = 180;
    public int maxPlaySeconds = 240;
    public int retryCount = 30;
    public int refreshIntervalSeconds = 60;
    
    public int minPlaySeconds = 5;
    public int maxBitrate = 650000;
    public int bufferSeconds = 30;
    public int thresholdPercent = 50;
    
    public int maxSize = 200;
    public int minPreloadSize = 50;
    public int maxPreloadSize = 200;
    /**
     * Starts true; within this class only the Horn listener writes it, though the field is public.
     */
    public boolean multiPlayerPreloadEnabled = true;
    
    public int mode = 1;
    
    public int slotIndex;
    
    /** 播放槽位配置列表 */
    public List<PlaybackSlot> playbackSlots;
    
    /**
     * 播放槽位配置
     */
    public static class PlaybackSlot {
        
        private int position;

        /**
         * getState returns the raw int and setState accepts any value, so a state outside 0 to 3
         * makes all four is* checks false.
         */
        public static final int STATE_IDLE = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_PLAYING = 2;
        public static final int STATE_PAUSED = 3;

        private int state;

        private int count;

        private int offset;

        private int level;

        private int minHeight;

        private int maxHeight;

        /**
         * Levels 0 to 2 get both height bounds; level 3 sets only minHeight = 1000, leaving
         * maxHeight at 0, and any other level leaves both at 0, so PlaybackSlot(5) has min and max
         * 0.
         */
        public PlaybackSlot(int level) {
            this.level = level;// 0,1,2,3
            switch (level) {
            case 0:
                this.minHeight = 248;
                this.maxHeight = 348;
                break;
            case 1:
                this.minHeight = 490;
                this.maxHeight = 585;
                break;
            case 2:
                this.minHeight = 740;
                this.maxHeight = 790;
                break;
            case 3:
                this.minHeight = 1000;
                break;
            }
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
        
        public void setState(int state) {
            this.state = state;
        }
        
        public void setCount(int count) {
            this.count = count;
        }
        
        public int getPosition() {
            return position;
        }
        
        public int getLevel() {
            return level;
        }
        
        public void setPosition(int position) {
            this.position = position;
        }
        
        public boolean isPaused() {
            return state == STATE_PAUSED;
        }
        
        public boolean isPlaying() {
            return state == STATE_PLAYING;
        }
        
        public boolean isLoading() {
            return state == STATE_LOADING;
        }
        
        public boolean isIdle() {
            return state == STATE_IDLE;
        }
        
        public int getState() {
            return state;
        }
        
        public int getMinHeight() {
            return minHeight;
        }
        
        public int getMaxHeight() {
            return maxHeight;
        }
        
        public int getCount() {
            return count;
        }
        
        /**
         * Counts up from the value last passed to setCount, or from 0.
         */
        public void incrementCount() {
            this.count++;
        }
        
        public int getOffset() {
            return offset;
        }
    }
    
    // ==================== 金币系数配置 ====================
    
    /** 金币系数等级配置列表 */
    public List<CoinLevel> coinLevels;
    
    /**
     * 金币系数等级配置
     * 根据金币数量返回对应的系数
     */
    public static class CoinLevel {
        
        /** 等级 */
        private int level;
        
        /** 最大金币数（小于等于此值使用此等级） */
        private int threshold;
        
        /** 金币系数 */
        private float ratio;
        
        public CoinLevel(int level, int threshold, float ratio) {
            this.level = level;
            this.threshold = threshold;
            this.ratio = ratio;
        }
        
        public int getLevel() {
            return level;
        }
        
        public int getThreshold() {
            return threshold;
        }
        
        public float getRatio() {
            return ratio;
        }
    }
    
    /**
     * 初始化金币等级
     * 按照 threshold 从小到大排序
     */
    private void initCoinLevels() {
        // Entries must stay in ascending threshold order, because getCoinRatio walks the list from
        // the end and stops at the first threshold below the coin count.
        coinLevels = new ArrayList<>();
        // level, threshold（金币数）, ratio（系数）
        coinLevels.add(new CoinLevel(1, 30000, 1.0f));       // ≤3w: 100%
        coinLevels.add(new CoinLevel(2, 50000, 0.8f));       // ≤5w: 80%
        coinLevels.add(new CoinLevel(3, 100000, 0.6f));      // ≤10w: 60%
        coinLevels.add(new CoinLevel(4, 150000, 0.4f));      // ≤15w: 40%
        coinLevels.add(new CoinLevel(5, 250000, 0.3f));      // ≤25w: 30%
        coinLevels.add(new CoinLevel(6, 270000, 0.25f));     // ≤27w: 25%
        coinLevels.add(new CoinLevel(7, 280000, 0.2f));      // ≤28w: 20%
        coinLevels.add(new CoinLevel(8, 290000, 0.1f));      // ≤29w: 10%
        coinLevels.add(new CoinLevel(9, 299000, 0.01f));     // ≤29.9w: 1%
        // Above 299900 no entry matches, and getCoinRatio falls back to 0.0001, the same ratio as
        // this last level.
        coinLevels.add(new CoinLevel(10, 299900, 0.0001f));  // ≤29.99w: 0.01%
        // 超过 29.99w: 返回 0.01%
    }
    
    /**
     * 根据金币数获取对应等级的系数
     * 匹配第一个 threshold >= 金币数 的等级
     * 
     * @param coins 金币数量
     * @return 对应等级的系数
     */
    public float getCoinRatio(float coins) {
        // Starting value, returned unchanged when coins is above the last threshold of 299900 or
        // is NaN, since either makes the first comparison fail.
        float ratio = 0.0001f; // 默认返回最小系数
        
        // 循环查找匹配的等级（从后往前，找到第一个 threshold >= coins 的等级）
        for (int i = coinLevels.size() - 1; i >= 0; i--) {
            CoinLevel level = coinLevels.get(i);
            // The negated test also breaks on NaN; coins of 30000 or less, including negatives,
            // run to index 0 and return 1.0.
            if (!(coins <= level.getThreshold())) {
                break;
            }
            ratio = level.getRatio();
        }
        
        return ratio;
    }
    
    private void initDefaults() {
    }
}
