/*
 * Coordinates text-to-speech requests. A Builder checks credentials and settings, configures SPLog
 * and publishes one TTSManager as the static instance. Each request is checked on the calling
 * thread. It is then split into segments and wrapped in a TTSTask on a five-thread pool, and
 * handed to the voice cache manager. Fetch-only requests register a TTSCallback by segmentId and
 * get their audio pushed out in chunks once the cache reports readiness; play requests either
 * become the single current play task or wait in a queue. Cache notifications are routed by
 * comparing the task's segmentId with the current play segment.
 */
package com.meituan.ai.speech.tts;

import android.Manifest;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.ai.speech.base.utils.NetworkUtils;
import com.meituan.ai.speech.base.utils.PermissionUtilsKt;
import com.meituan.ai.speech.tts.cache.IVoiceCacheManager;
import com.meituan.ai.speech.tts.cache.VoiceCacheCallback;
import com.meituan.ai.speech.tts.cache.impl.VoiceCacheManager;
import com.meituan.ai.speech.tts.data.RequestData;
import com.meituan.ai.speech.tts.log.SPLog;
import com.meituan.ai.speech.tts.player.PlayCallback;
import com.meituan.ai.speech.tts.text.TextSegment;
import com.meituan.ai.speech.tts.text.TextSplitter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@Keep
public class TTSManager {

    private static final String TAG = TTSManager.class.getSimpleName();

    /**
     * Set only by Builder.build on success, so getInstance returns null before that, and each
     * later successful build replaces it.
     */
    private static TTSManager instance;

    /**
     * Minimum cached amount given to play tasks. The 16000 default is overwritten by
     * initMinBufferTime on each request that passes the text checks, unless the network code falls
     * to the default branch.
     */
    public int playBufferThreshold = 16000;
    /**
     * Same role for fetch-only tasks; initMinBufferTime always gives both thresholds the same
     * value.
     */
    public int commonBufferThreshold = 16000;

    private Context applicationContext;
    private IVoiceCacheManager cacheManager;
    /**
     * Requests are prepared here, so up to five may be split and queued at the same time; play
     * queueing is serialized by the lock on this manager.
     */
    private ExecutorService performThreadPool = Executors.newFixedThreadPool(5);
    private Map<String, TTSCallback> callbacks;
    /**
     * Keyed by clientId. Each list holds the clientId at index 0, the secret at 1 and, after
     * appendToken, the token at 2. A request whose clientId has no entry fails with 100001.
     */
    private Map<String, ArrayList<String>> auths;

    /**
     * Play requests that arrived while another play task was performing, kept in arrival order.
     */
    private List<PlayWork> playWorkList;

    /**
     * Segment id of the play task last given to the cache manager. Notifications for this id go to
     * playCallback, all others to the callbacks map.
     */
    private String currentPlaySegmentId;
    private PlayCallback playCallback;
    private String uuid;
    private int catId;
    private boolean isSavePcmFile = false;

    private TTSManager() {
    }

    public static TTSManager getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context applicationContext) {
        // Must run before any request, because the request methods dereference the play queue, the
        // cache manager and both maps created here.
        this.applicationContext = applicationContext;
        playWorkList = new ArrayList<>();
        cacheManager = new VoiceCacheManager();
        cacheManager.setCallback(new VoiceCacheCallback() {
            @Override
            public void noticeTaskFailed(@org.jetbrains.annotations.NotNull TTSTask task, int errorCode, String msg) {
                SPLog.INSTANCE.e(TAG, "任务失败\nsegmentId=" + task.segmentId + "\ncode=" + errorCode + "\nmessage=" + msg);
                if (task.segmentId == null)
                    return;
                // A failure for the current play segment goes to the play callback; any other
                // segment's registered TTSCallback is told instead.
                if (task.segmentId.equals(currentPlaySegmentId)) {
                    if (playCallback != null)
                        playCallback.onFailed(currentPlaySegmentId, errorCode, msg);
                } else {
                    TTSCallback callback = TTSManager.this.callbacks.get(task.segmentId);
                    if (callback != null)
                        callback.failed(task.segmentId, errorCode, msg);
                }
            }

            @Override
            public void noticeTaskSetReady(@org.jetbrains.annotations.NotNull TTSTask task) {
                if (task.segmentId == null)
                    return;
                if (task.segmentId.equals(currentPlaySegmentId)) {//播放数据
                    SPLog.INSTANCE.d(TAG, "数据已经满足阈值，可以开始播放了");
                    if (playCallback != null)
                        playCallback.onReady(currentPlaySegmentId);
                } else { //获取音频数据
                    SPLog.INSTANCE.d(TAG, "数据已经满足阈值， 无需播放任务开始返回数据");
                    TTSCallback callback = TTSManager.this.callbacks.get(task.segmentId);
                    if (callback == null)
                        return;
                    // Readiness drains the cached audio at once in chunks of up to 4096 bytes,
                    // reusing one buffer. Each callback must therefore consume or copy the bytes
                    // before returning.
                    byte[] voice = new byte[4096];
                    int length;
                    do {
                        // Lengths down to -2 go through success, lower values through failed, and
                        // the loop stops at the first negative value. Example: the cache returns
                        // 4096, 4096, 1200, -1, giving three successes with data and then a
                        // success with -1 that ends the loop.
                        length = cacheManager.getVoiceData(task.segmentId, voice);
                        if (length >= -2)
                            callback.success(task.segmentId, length, voice);
                        else
                            callback.failed(task.segmentId, length, null);
                    } while (length >= 0);
                }
            }
        });
        callbacks = new HashMap<>();
        auths = new HashMap<>();
    }

    /**
     * 获取上下文
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 设置是否将合成后的数据保存为pcm文件，默认不保存
     */
    public void setSavePcmFile(boolean isSavePcmFile) {
        this.isSavePcmFile = isSavePcmFile;
    }

    public boolean isSavePcmFile() {
        return isSavePcmFile;
    }

    /**
     * 合成语音，并缓存语音数据，需要自己去获取语音数据
     *
     * @param text     待合成的文本
     * @param config   开发者可根据需求配置当前合成功能所需要的参数
     * @param callback 合成情况反馈
     */
    public void translateToVoice(String clientId, String text, TTSConfig config, TTSCallback callback) {
        translateToVoice(clientId, text, createSegmentId(), config, callback);
    }

    /**
     * 合成语音，并缓存语音数据，需要自己去获取语音数据
     *
     * @param text       待合成的文本
     * @param segmentId  用户自定义的id
     * @param config     开发者可根据需求配置当前合成功能所需要的参数
     * @param callback   合成情况反馈
     */
    public void translateToVoice(final String clientId, final String text, final String segmentId, final TTSConfig config, final TTSCallback callback) {
        SPLog.INSTANCE.updateCurrentLevel(clientId);
        // With no callback there is nowhere to report, so the request is dropped silently.
        if (callback == null)
            return;
        // The checks run in this order, and each fails synchronously with its own code: empty text
        // 100201, over 500 characters 100202, network 100200, then auth 100001. The network check
        // also updates both buffer thresholds.
        if (TextUtils.isEmpty(text)) {
            callback.failed(segmentId, 100201, "文本为空");
            return;
        } else if (text.length() > 500) {
            callback.failed(segmentId, 100202, "文本最长支持500字");
            return;
        } else if (!initMinBufferTime()) {
            callback.failed(segmentId, 100200, "当前网络状况较差，请调整网络后重试");
            return;
        }

        if (clientId == null || auths == null || auths.get(clientId) == null) {
            callback.failed(segmentId, 100001, "鉴权参数设置错误");
            return;
        }
        final TTSConfig realConfig;
        // A null config falls back to a default TTSConfig.
        if (config == null) {
            realConfig = new TTSConfig();
        } else {
            realConfig = config;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TextSplitter splitter = new TextSplitter();
                // Splitting happens off the caller's thread, so an empty result is reported
                // through the callback from a pool thread with 100203.
                List<TextSegment> segments = splitter.split(segmentId, text);
                if (segments.size() == 0) {
                    callback.failed(segmentId, 100203, "文本解析后未得到可以用于语音合成的文本");
                    return;
                }
                TTSTask task = new TTSTask();
                task.clientId = clientId;
                task.segmentId = segmentId;
                task.texts = segments;
                // Fetch-only tasks use type 1 and the common threshold. The threshold is read when
                // this runnable runs, not when the request was checked.
                task.setType(1);
                task.setMinCacheSize(TTSManager.this.commonBufferThreshold);
                task.setUuid(TTSManager.this.uuid);
                task.setCatId(TTSManager.this.catId);
                task.config = realConfig;
                task.setStream(realConfig.isStream());
                // The callback is stored before the task is appended. Readiness or failure is
                // reported by segmentId through this map.
                TTSManager.this.callbacks.put(segmentId, callback);
                TTSManager.this.cacheManager.appendTTSTask(task);
            }
        };
        performThreadPool.submit(runnable);
    }

    /**
     * 合成语音并设置自动播放
     */
    public void translateAndPlayVoice(String clientId, String text, TTSConfig config, PlayCallback callback) {
        translateAndPlayVoice(clientId, text, createSegmentId(), config, callback);
    }

    private final AtomicLong lastSegmentTime = new AtomicLong();

    public String createSegmentId() {
        // Ids come from millisecond time, moved forward by one when a call lands in the same
        // millisecond as the previous one, so every call gets its own id.
        long now = System.currentTimeMillis();
        long prev;
        long next;
        // The compare-and-set retries whenever another thread changed lastSegmentTime in between.
        // Example: at now=1000 with prev=999 the id is and_1000; a second call in that millisecond
        // sees prev=1000 and gets and_1001. A clock that steps back still yields prev+1.
        do {
            prev = lastSegmentTime.get();
            next = Math.max(now, prev + 1);
        } while (!lastSegmentTime.compareAndSet(prev, next));
        return "and_" + next;
    }

    private boolean initMinBufferTime() {
        // Maps the network type code from NetworkUtils to buffer sizes. Code 0 makes the caller
        // fail with 100200; 1, 4 and 5 set 8000; 2 sets 32000; 3 sets 16000. Any other code keeps
        // the current values and returns true.
        switch (NetworkUtils.getAPNType(this.applicationContext)) {
            case 0:
                return false;
            case 1:
            case 4:
            case 5:
                playBufferThreshold = 8000;
                commonBufferThreshold = 8000;
                break;
            case 2:
                playBufferThreshold = 32000;
                commonBufferThreshold = 32000;
                break;
            case 3:
                playBufferThreshold = 16000;
                commonBufferThreshold = 16000;
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 合成数据并播放
     *
     * @param text       待合成的文本
     * @param segmentId  用户自定义的id
     * @param config     配置属性
     * @param callback   合成情况的反馈
     */
    public void translateAndPlayVoice(final String clientId, final String text, final String segmentId, final TTSConfig config, final PlayCallback callback) {
        SPLog.INSTANCE.updateCurrentLevel(clientId);
        // The full request, text included, is logged only in debug mode.
        if (SPLog.INSTANCE.isDebug()) {
            SPLog.INSTANCE.d(TAG, "\nclientId=" + clientId + "\ntext=" + text + "\nsegmentId=" + segmentId + "\nconfig=" + config
                    + "\ncallback=" + callback);
        }
        if (callback == null)
            return;
        if (TextUtils.isEmpty(text)) {
            callback.onFailed(segmentId, 100201, "文本为空");
            return;
        } else if (text.length() > 500) {
            callback.onFailed(segmentId, 100202, "文本最长支持500字");
            return;
        } else if (!initMinBufferTime()) {
            callback.onFailed(segmentId, 100200, "当前网络状况较差，请调整网络后重试");
            return;
        }

        if (clientId == null || auths == null || auths.get(clientId) == null) {
            callback.onFailed(segmentId, 100001, "鉴权参数设置错误");
            return;
        }

        final TTSConfig realTTSConfig;
        if (config == null) {
            realTTSConfig = new TTSConfig();
        } else {
            realTTSConfig = config;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TextSplitter splitter = new TextSplitter();
                List<TextSegment> segments = splitter.split(segmentId, text);
                if (segments.size() == 0) {
                    callback.onFailed(segmentId, 100203, "文本解析后未得到可以用于语音合成的文本");
                    SPLog.INSTANCE.e(TAG, "文本解析后未得到可以用于语音合成的文本");
                    return;
                }
                TTSTask task = new TTSTask();
                task.clientId = clientId;
                task.segmentId = segmentId;
                task.texts = segments;
                // Play tasks use type 2 and the play threshold, likewise read when the runnable
                // runs.
                task.setType(2);
                task.setMinCacheSize(TTSManager.this.playBufferThreshold);
                task.setUuid(TTSManager.this.uuid);
                task.setCatId(TTSManager.this.catId);
                task.config = realTTSConfig;
                task.setStream(realTTSConfig.isStream());

                // Locking on the manager makes check-and-start atomic against performNextPlayTask,
                // which is synchronized on the same object. Without it, two requests could both
                // see no play task and both start.
                synchronized (TTSManager.this) {
                    if (!TTSManager.this.cacheManager.hasPlayTaskPerforming()) {
                        TTSManager.this.cacheManager.appendPlayTTSTask(task);
                        TTSManager.this.currentPlaySegmentId = segmentId;
                        TTSManager.this.playCallback = callback;
                    } else {
                        // While another play task performs, the request waits here. Queued work
                        // leaves playWorkList only through performNextPlayTask.
                        PlayWork work = new PlayWork();
                        work.segmentId = segmentId;
                        work.task = task;
                        work.callback = callback;
                        TTSManager.this.playWorkList.add(work);
                    }
                }
            }
        };
        this.performThreadPool.submit(runnable);
    }

    public boolean hasPlayTaskPerforming() {
        return cacheManager.hasPlayTaskPerforming();
    }

    /**
     * 手动触发下一个播放任务，需要结合hasPlayTaskPerforming方法
     */
    public synchronized boolean performNextPlayTask() {
        SPLog.INSTANCE.d(TAG, "执行下一个播放任务");
        //当前没有播放任务在执行，并且等待的播放任务列表不为空
        if (!cacheManager.hasPlayTaskPerforming() && this.playWorkList.size() > 0) {
            PlayWork work = this.playWorkList.remove(0);
            if (!cacheManager.hasPlayTaskPerforming()) {
                cacheManager.appendPlayTTSTask(work.task);
                this.currentPlaySegmentId = work.segmentId;
                this.playCallback = work.callback;
                return true;
            }
        }
        return false;
    }

    /**
     * 添加鉴权参数，必须调用之后才不会报鉴权错误
     */
    public void appendAuthParams(String clientId, String clientSecret) {
        // Capacity 3 leaves room for the token that appendToken inserts at index 2.
        ArrayList<String> auth = new ArrayList<>(3);
        auth.add(0, clientId);
        auth.add(1, clientSecret);
        // A second call for the same clientId replaces the list and drops any token stored
        // earlier.
        this.auths.put(clientId, auth);
    }

    /**
     * 获取鉴权参数
     */
    public ArrayList<String> getAuthParams(String clientId) {
        return this.auths.get(clientId);
    }

    /**
     * 添加token到auth参数中
     */
    public void appendToken(String clientId, String token) {
        // A token for a clientId that has no auth entry yet is ignored.
        if (clientId != null) {
            ArrayList<String> auth = this.auths.get(clientId);
            if (auth != null)
                auth.add(2, token);
        }
    }

    /**
     * 获取缓存数据
     *
     * @param segmentId 数据id
     * @param data      字节数组
     * @return 获取有效位置的数据
     */
    public int getVoiceData(String segmentId, byte[] data) {
        // A null buffer returns -3 without consulting the cache. Otherwise the play-side cache
        // fills data and returns its result.
        if (data == null)
            return -3;
        return cacheManager.getPlayVoiceData(segmentId, data);
    }

    /**
     * 停止播放操作
     */
    public void stopPlayVoice() {
        // Once the id is cleared, later notifications for the stopped segment no longer reach
        // playCallback; they are looked up in the callbacks map instead.
        this.currentPlaySegmentId = null;
        if (cacheManager != null)
            cacheManager.clearPlayVoice();
    }

    public void config() {

    }

    /**
     * 获取当前的播放情况
     */
    public List<RequestData>[] getPlayRequestState(String segmentId) {
        return cacheManager.getPlayRequestState(segmentId);
    }

    /**
     * The value is read when each task is built, so it applies to tasks whose runnables run after
     * this call.
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }


    public String getUUID() {
        return this.uuid;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getCatId() {
        return catId;
    }

    /**
     * Holds a prepared play request until performNextPlayTask hands its task to the cache manager
     * and makes its segmentId and callback current.
     */
    private class PlayWork {

        public String segmentId;

        public TTSTask task;

        public PlayCallback callback;
    }

    @Keep
    public static class Builder {
        private int level;
        private boolean saveLogFile;
        private String clientId;
        private String clientSecret;
        private String uuid;
        private int catId;


        public Builder() {
            // catId starts at -1, so build rejects any builder whose setCatId was never called
            // with a non-negative value.
            this.catId = -1;
            this.level = 0;
            this.saveLogFile = false;
        }

        public Builder setAuthParams(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setUUID(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setCatId(int catId) {
            this.catId = catId;
            return this;
        }

        public Builder setLog(int level, boolean saveLogFile) {
            this.level = level;
            this.saveLogFile = saveLogFile;
            return this;
        }

        public TTSManager build(Context context) {
            // build logs the reason and returns null unless clientId and secret are both
            // non-empty, uuid is set and catId is non-negative. When log files are requested,
            // WRITE_EXTERNAL_STORAGE must also be granted.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
                if (uuid == null) {
                    Log.e("[TTSManager]", "[Builder]请设置uuid");
                    return null;
                }
                if (catId < 0) {
                    Log.e("[TTSManager]", "[Builder]请设置catId");
                    return null;
                }
                if (saveLogFile && !PermissionUtilsKt.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.e("[TTSManager]", "[Builder]请设置WRITE_EXTERNAL_STORAGE权限");
                    return null;
                }
                // SPLog is set up before the manager exists. This clientId gets its level, and log
                // files go under TTS_SDK_LOG in the external cache directory.
                SPLog.INSTANCE.appendLevel(clientId, level);
                SPLog.INSTANCE.setApplicationContext(context);
                SPLog.INSTANCE.setPath(new File(context.getExternalCacheDir(), "TTS_SDK_LOG").getPath());
                SPLog.INSTANCE.setSaveFile(saveLogFile);
                TTSManager manager = new TTSManager();
                // init comes before appendAuthParams because the auths map it fills is created by
                // init.
                manager.init(context);
                manager.appendAuthParams(clientId, clientSecret);
                manager.setUUID(uuid);
                manager.setCatId(catId);
                // Publishing to the static field makes this manager the one getInstance returns.
                instance = manager;
                return manager;
            } else {
                Log.e("[TTSManager]", "[Builder]请设置鉴权参数");
                return null;
            }
        }

    }
}
