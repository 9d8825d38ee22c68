/*
 * Plays synthesized speech as 16 kHz mono 16-bit PCM through a streaming AudioTrack. play() either
 * queues the request while TTSManager reports a task in progress, or asks TTSManager to synthesize
 * it; each onReady from TTSManager then starts a worker thread that pulls chunks for the segment
 * id with getVoiceData and writes them to the track. The values getVoiceData returns drive the
 * worker: non-negative lengths are written, -1 means buffering, -2 means end and -3 means error.
 * stop() interrupts the worker, clears the per-play fields and releases the track, so the next
 * play() rebuilds it through initPlayer. Queued requests start only when playNextText() is called.
 */
package com.meituan.ai.speech.tts.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.support.annotation.Keep;

import com.meituan.ai.speech.base.log.CatMonitor;
import com.meituan.ai.speech.base.utils.NetworkUtils;
import com.meituan.ai.speech.tts.TTSConfig;
import com.meituan.ai.speech.tts.TTSManager;
import com.meituan.ai.speech.tts.data.RequestData;
import com.meituan.ai.speech.tts.log.SPLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

/**
 * 语音合成音频管理类
 */
@Keep
public class TTSPlayer {

    private static final String TAG = "TTSPlayer";

    /**
     * Kept so play() can rebuild the track with the same stream type after stop() has released it.
     */
    private int audioSource;
    private AudioTrack trackPlayer; //注意：AudioTrack属于稀缺资源，使用完毕后一定要释放
    /**
     * Size in bytes of the track buffer, also used as the size of each worker read; stop() sets it
     * to 0 and initPlayer recomputes it.
     */
    private int bufSize;
    /**
     * True once stop() has released the track; checkAudioTrackInit and the write loop test it so a
     * released track is not used; initPlayer clears it.
     */
    private AtomicBoolean isReleasePlayer = new AtomicBoolean(false);

    private Thread playThread;//播放线程

    private TTSPlayerCallback currentCallback;//当前回调
    private String currentClientId;
    private String currentSegmentId;//当前播放的（段落合成的id）
    /**
     * Counts buffering stalls with no data read in between; any read of 0 or more bytes resets it,
     * and the onReady callback in play() gives up once it reaches BUFFER_MAX_COUNT.
     */
    private AtomicInteger bufferRequestCount = new AtomicInteger(0);
    /**
     * With 20, twenty -1 reads in a row with no data between them make the next onReady stop
     * playback and report 100103 instead of starting a worker.
     */
    private static final int BUFFER_MAX_COUNT = 20;
    /**
     * Filled from getPlayRequestState when a segment ends; the first entry of list 0 supplies the
     * request time for the first-play latency, and getRequestState exposes it.
     */
    private List<RequestData>[] requestState;
    /**
     * Copied from the config on each play; when true, reaching the end of data calls onEnd without
     * stop(), so the track stays open; stop() resets it to false.
     */
    private boolean noAutoStop;

    /**
     * Set by pause(), cleared by resume() and stop(); while set, onReady does not start a worker.
     */
    private AtomicBoolean isPausing = new AtomicBoolean(false);

    /**
     * Wall-clock milliseconds of the first onReady since the last stop(); -1 means not yet
     * recorded.
     */
    private long firstRequestPlayDataTime = -1;

    /**
     * Requests received while a task was in progress, in arrival order; play() appends and
     * playNextText() takes from the head.
     */
    private List<PlayTask> nextTaskList = new ArrayList<>();

    @Keep
    private class PlayTask {

        String clientId;

        String text;

        TTSConfig config;

        TTSPlayerCallback callback;
    }

    /**
     * Instances come only from Builder, which calls initPlayer right away.
     */
    private TTSPlayer() {
    }

    protected void initPlayer(int audioSource) {

        this.audioSource = audioSource;

        //根据采样率，采样精度，单双声道来得到frame的大小
        bufSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);// 计算最小缓冲区
        SPLog.INSTANCE.d(TAG, "initPlayer bufSize=" + bufSize);
        // getMinBufferSize reports a failed query with these codes; the fallback of 6400 bytes
        // holds 200 ms of audio at 2 bytes per sample and 16000 samples per second.
        if (bufSize == AudioTrack.ERROR || bufSize == AudioTrack.ERROR_BAD_VALUE) {
            bufSize = 6400;
        }
        // 创建AudioTrack
        trackPlayer = new AudioTrack(this.audioSource, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
        // Cleared so checkAudioTrackInit accepts the new track.
        isReleasePlayer.set(false);
    }

    /**
     * 播放一段文字
     */
    public void play(String clientId, final String text, TTSConfig config, final TTSPlayerCallback callback) {
        // In the queued case no callback fires and nothing else changes; the request waits for
        // playNextText().
        if (TTSManager.getInstance().hasPlayTaskPerforming()) {
            //有语音合成任务正在执行
            PlayTask task = new PlayTask();
            task.clientId = clientId;
            task.text = text;
            task.config = config;
            task.callback = callback;
            nextTaskList.add(task);
        } else {
            //没有语音合成任务，可以进行语音合成
            if (trackPlayer == null) {
                // The track is null after stop() released it, so it is recreated with the stored
                // stream type.
                initPlayer(audioSource);
            }
            if (callback != null) {
                // The player callback's onReady fires here, before synthesis has been requested.
                callback.onReady();
            }
            currentCallback = callback;
            this.currentClientId = clientId;
            // config must be non-null here; the queued branch never dereferences it.
            this.noAutoStop = config.getNoAutoStop();
            // The segment id comes from TTSManager, unique per call, and links this play to its
            // later getVoiceData and getPlayRequestState calls.
            currentSegmentId = TTSManager.getInstance().createSegmentId();
            TTSManager.getInstance().translateAndPlayVoice(clientId, text, //
                    currentSegmentId, config, new PlayCallback() {
                        @Override
                        public void onFailed(String segmentId, int code, String message) {
                            SPLog.INSTANCE.e(TAG, "失败 segmentId=" + segmentId + "  code=" + code + "   message=" + message);
                            stop();
                            if (callback != null) {
                                callback.onFailed(code, message);
                            }
                        }

                        @Override
                        public void onReady(String segmentId) {
                            //记录首次收到可播放数据的时间
                            if (firstRequestPlayDataTime == -1) {
                                firstRequestPlayDataTime = System.currentTimeMillis();
                            }
                            // The count is only raised by the worker on -1 reads, so reaching the
                            // limit means repeated stalls with no data since the last reset.
                            if (bufferRequestCount.get() >= BUFFER_MAX_COUNT) {
                                SPLog.INSTANCE.e(TAG, "缓冲重试次数超过最大值，已经重试次数=" + bufferRequestCount);
                                stop();
                                if (callback != null) {
                                    callback.onFailed(100103, "设置的segmentId不同于正在播放的");
                                }
                            } else {
                                //播放这段语音
                                if (trackPlayer != null) {
                                    // Both methods are empty, so position updates have no effect.
                                    trackPlayer.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                                        @Override
                                        public void onMarkerReached(AudioTrack audioTrack) {

                                        }

                                        @Override
                                        public void onPeriodicNotification(AudioTrack audioTrack) {

                                        }
                                    });
                                    if (trackPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                                        // While paused no worker starts; resume() starts one
                                        // later.
                                        if (!isPausing.get()) {
                                            // currentCallback is passed rather than the captured
                                            // callback; after stop() it is null, and
                                            // createPlayThread then returns without starting a
                                            // thread.
                                            createPlayThread(segmentId, currentCallback);
                                        }
                                    } else {
                                        SPLog.INSTANCE.e(TAG, "TrackPlayer没有被成功初始化，不能使用");
                                        if (currentCallback != null) {
                                            currentCallback.onFailed(100100, "AudioTrack初始化失败");
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void createPlayThread(final String segmentId, final TTSPlayerCallback callback) {
        // Both are null after stop(), so a resume() that follows a stop() starts nothing.
        if (segmentId == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        // A new thread is made on each call and replaces the stored reference; pause() and stop()
        // interrupt only the latest one.
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                if (SPLog.INSTANCE.isDebug()) {
                    SPLog.INSTANCE.d(TAG, "启动新线程读取TTS语音数据 thread=" + Thread.currentThread().getName());
                }
                // Fails when the track is null, not initialized, or already released by stop().
                if (checkAudioTrackInit()) {
                    try {
                        // play() throws IllegalStateException on a track that is not ready; the
                        // worker then reports 100101 and ends.
                        trackPlayer.play();
                    } catch (IllegalStateException e) {
                        SPLog.INSTANCE.e(TAG, "AudioTrack play失败:" + e.getMessage());
                        e.printStackTrace();
                        if (currentCallback != null) {
                            currentCallback.onFailed(100101, "AudioTrack play失败");
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onStart();
                    }
                    // The array is sized once per thread, so a later stop() setting bufSize to 0
                    // does not affect it.
                    byte[] buffer = new byte[bufSize];

                    int voiceDataLength;
                    // The loop runs only while reads return data, so a -1 read also ends this
                    // thread; the next onReady from TTSManager starts a fresh one for the same
                    // segment, which is why the stall count lives in a field.
                    do {
                        voiceDataLength = TTSManager.getInstance().getVoiceData(segmentId, buffer);
                        SPLog.INSTANCE.d(TAG, "读取语音数据的长度=" + voiceDataLength);
                        // A length of 0 counts as data: it resets the stall count and writes
                        // nothing.
                        if (voiceDataLength >= 0) {
                            bufferRequestCount.set(0);
                            // stop() may release the track on another thread between reads, so
                            // each write re-checks it.
                            if (!isReleasePlayer.get()
                                    && trackPlayer != null
                                    && trackPlayer.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                try {
                                    // Stream-mode write returns the bytes written or one of the
                                    // negative error codes tested below.
                                    int writeResult = trackPlayer.write(buffer, 0, voiceDataLength);
                                    // A write error is reported but the loop goes on to the next
                                    // chunk.
                                    if (writeResult == AudioTrack.ERROR_BAD_VALUE//
                                            || writeResult == AudioTrack.ERROR_INVALID_OPERATION//
                                            || writeResult == AudioTrack.ERROR_DEAD_OBJECT) {
                                        if (callback != null) {
                                            callback.onFailed(100101, "write method error code = " + writeResult);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.onFailed(100101, e.getMessage());
                                    }
                                }
                            } else {
                                //AudioTrack已被释放或已停止，不能播放
                                if (callback != null) {
                                    // The loop keeps reading here, so this can be reported for
                                    // each remaining chunk until the data ends or the thread is
                                    // interrupted.
                                    callback.onFailed(100101, "AudioTrack不能播放");
                                }
                            }
                        } else if (voiceDataLength == -1) {
                            SPLog.INSTANCE.d(TAG, "开始缓冲语音数据");
                            bufferRequestCount.set(bufferRequestCount.get() + 1);
                            if (callback != null) {
                                // After onBuffer the loop condition fails and the thread ends.
                                callback.onBuffer();
                            }
                        } else {
                            //数据读取结束或出错
                            result = voiceDataLength;
                            // Any negative value other than -1, -2 and -3 ends the loop with no
                            // callback.
                            if (result == -2) {
                                //读取完全部的语音数据
                                SPLog.INSTANCE.d(TAG, "读取完全部的语音数据");
                                uploadCatBufferCount();
                                if (callback != null) {
                                    requestState = TTSManager.getInstance().getPlayRequestState(segmentId);
                                    if (requestState != null && requestState.length > 0 && requestState[0] != null && requestState[0].size() > 0) {
                                        if (firstRequestPlayDataTime != -1) {
                                            // The latency is the first onReady time minus the
                                            // first request time; a request at 1000 ms with
                                            // onReady at 1350 ms uploads 350.
                                            uploadCatFirstPlayTime(firstRequestPlayDataTime - requestState[0].get(0).getRequestTime());
                                        }
                                    }
                                    bufferRequestCount.set(0);
                                    // stop() clears currentCallback, but onEnd still reaches the
                                    // caller through the local callback.
                                    if (!noAutoStop) {
                                        stop();
                                    }
                                    callback.onEnd();
                                }
                            } else if (result == -3) {
                                SPLog.INSTANCE.e(TAG, "读取出错");
                                bufferRequestCount.set(0);
                                stop();
                                if (callback != null) {
                                    callback.onFailed(100102, "设置的segmentId不同于正在播放的");
                                }
                            }
                        }
                    } while (voiceDataLength >= 0 && !Thread.currentThread().isInterrupted());
                } else {
                    SPLog.INSTANCE.e(TAG, "TrackPlayer没有被成功初始化，不能使用");
                    if (currentCallback != null) {
                        currentCallback.onFailed(100100, "AudioTrack初始化失败");
                    }
                }

            }
        });
        playThread.start();
    }

    /**
     * Sends the first-play latency as one float indicator, tagged with the client id and network
     * type; any exception is logged and swallowed.
     */
    private void uploadCatFirstPlayTime(long firstPlayTime) {
        try {
            List<Pair<String, String>> noticeList = new ArrayList<>();
            noticeList.add(new Pair("secretKey", currentClientId));
            int netWorkType = NetworkUtils.getAPNType(TTSManager.getInstance().getApplicationContext());
            String netWorkTypeString = "";
            // An unlisted code leaves the type empty and still uploads; 0 returns before anything
            // is sent.
            switch (netWorkType) {
                case 1:
                    netWorkTypeString = "WIFI";
                    break;
                case 5:
                    netWorkTypeString = "ETHERNET";
                    break;
                case 2:
                    netWorkTypeString = "2G";
                    break;
                case 3:
                    netWorkTypeString = "3G";
                    break;
                case 4:
                    netWorkTypeString = "4G";
                    break;
                case 0:
                    //无网络时不上传
                    return;
            }
            noticeList.add(new Pair("net_type", netWorkTypeString));
            List<Number> firstPlayTimeList = new ArrayList<>();
            // Multiplying by 1.0f stores the value as a Float in the Number list.
            firstPlayTimeList.add(1.0f * firstPlayTime);
            Pair firstPlayTimeIndicator = new Pair("tts-play_time", firstPlayTimeList);
            List<Pair<String, List<Number>>> indicatorList = new ArrayList<>();
            indicatorList.add(firstPlayTimeIndicator);
            CatMonitor.INSTANCE.uploadCustomIndicator(TTSManager.getInstance().getApplicationContext(), indicatorList, noticeList);
        } catch (Exception e) {
            SPLog.INSTANCE.e(TAG, "上传cat出现异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the current stall count as one indicator tagged with the client id; any exception is
     * logged and swallowed.
     */
    private void uploadCatBufferCount() {
        try {
            Pair<String, String> secretKey = new Pair("secretKey", currentClientId);
            List<Pair<String, String>> noticeList = new ArrayList<>();
            noticeList.add(secretKey);
            List<Number> bufferCountList = new ArrayList<>();
            // The count holds -1 reads since the last data read, so three stalls followed directly
            // by -2 upload 3, while data just before -2 uploads 0.
            bufferCountList.add(1.0f * bufferRequestCount.get());
            Pair bufferCountIndicator = new Pair("tts-buffer_count", bufferCountList);
            List<Pair<String, List<Number>>> indicatorList = new ArrayList<>();
            indicatorList.add(bufferCountIndicator);
            CatMonitor.INSTANCE.uploadCustomIndicator(TTSManager.getInstance().getApplicationContext(), indicatorList, noticeList);
        } catch (Exception e) {
            SPLog.INSTANCE.e(TAG, "上传cat出现异常:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // A new track is in PLAYSTATE_STOPPED, so stop() before playback has started leaves the
        // track and the per-play fields unchanged and only notifies TTSManager.
        SPLog.INSTANCE.d(TAG, "stop()停止播放");
        if (trackPlayer != null) {
            int state = trackPlayer.getPlayState();
            if (state != AudioTrack.PLAYSTATE_STOPPED) {
                if (trackPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                    if (playThread != null) {
                        if (playThread.isAlive()) {
                            // Interrupt only sets a flag; the worker sees it at the loop check
                            // after its current read and write.
                            playThread.interrupt();
                        }
                    }
                    isPausing.set(false);
                    currentCallback = null;
                    currentSegmentId = null;
                    currentClientId = null;
                    noAutoStop = false;
                    firstRequestPlayDataTime = -1;
                    if (!isReleasePlayer.get()) {
                        // The flag is set before release so the worker's checks skip the track
                        // from this point.
                        isReleasePlayer.set(true);
                        try {
                            trackPlayer.stop();
                            trackPlayer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Nulling the track makes the next play() rebuild it through initPlayer.
                        trackPlayer = null;
                        bufSize = 0;
                    }
                }
            }
        }
        // TTSManager is notified even when the track was not released.
        if (TTSManager.getInstance() != null) {
            // 通知TTSManager停止播放
            TTSManager.getInstance().stopPlayVoice();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Set first so that a concurrent onReady sees the pause before this thread is
        // interrupted.
        isPausing.set(true);
        // True only while the track is initialized, not released and in PLAYSTATE_PLAYING.
        boolean isPlaying = isPlaying();
        if (SPLog.INSTANCE.isDebug()) {
            if (trackPlayer != null) {
                SPLog.INSTANCE.d(TAG, "pause()暂停播放\nisPlaying=" + isPlaying//
                        + "\nis_state_init=" + (trackPlayer.getState() == AudioTrack.STATE_INITIALIZED)//
                        + "\nisReleasePlayer=" + isReleasePlayer//
                );
            } else {
                SPLog.INSTANCE.d(TAG, "pause()暂停播放\nisPlaying=" + isPlaying//
                        + "\nplayer= null"//
                        + "\nisReleasePlayer=" + isReleasePlayer//
                );
            }
        }
        // When not playing, for example between a -1 stall and the next onReady, only the flag is
        // set and no worker starts until resume().
        if (isPlaying) {
            if (playThread != null) {
                if (playThread.isAlive()) {
                    playThread.interrupt();
                }
            }
            try {
                // Pausing keeps the audio already written in the track; the next worker's play()
                // continues from it.
                trackPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
                if (currentCallback != null) {
                    currentCallback.onFailed(100104, e.getMessage());
                }
            }
        }
    }

    /**
     * Clears the pause flag and starts a new worker when the track is paused or not playing; no
     * new thread starts while it is still playing.
     */
    public void resume() {
        isPausing.set(false);
        SPLog.INSTANCE.d(TAG, "resume()恢复播放");
        if (isPaused() || !isPlaying()) {
            createPlayThread(currentSegmentId, currentCallback);
        }
    }

    /**
     * 播放下一段文字
     */
    public boolean playNextText() {
        // Returns false while a task is still in progress, so the caller must call again later for
        // the queue to advance.
        if (TTSManager.getInstance().hasPlayTaskPerforming()) {
            return false;
        }
        if (nextTaskList.size() == 0) {
            return false;
        }
        // Taken from the head, so queued requests run in the order they arrived.
        PlayTask task = nextTaskList.remove(0);
        play(task.clientId, task.text, task.config, task.callback);
        return true;
    }

    private boolean checkAudioTrackInit() {
        return trackPlayer != null && trackPlayer.getState() == AudioTrack.STATE_INITIALIZED && !isReleasePlayer.get();
    }

    /**
     * 是否正在播放
     *
     * @return true 正在播放
     */
    public boolean isPlaying() {
        if (checkAudioTrackInit()) {
            int playState = trackPlayer.getPlayState();
            return playState == AudioTrack.PLAYSTATE_PLAYING;
        }
        return false;
    }

    public boolean isPaused() {
        if (checkAudioTrackInit()) {
            int playState = trackPlayer.getPlayState();
            return playState == AudioTrack.PLAYSTATE_PAUSED;

        }
        return false;
    }

    /**
     * Returns false when the track is null or released, so false does not mean a track is active.
     */
    public boolean isStopped() {
        if (checkAudioTrackInit()) {
            int playState = trackPlayer.getPlayState();

            return playState == AudioTrack.PLAYSTATE_STOPPED;
        }
        return false;
    }

    /**
     * Holds the state from the last completed segment, or null before any; stop() does not clear
     * it.
     */
    public List<RequestData>[] getRequestState() {
        return requestState;
    }

    @Keep
    public static class Builder {
        /**
         * Passed to AudioTrack as the stream type; STREAM_MUSIC unless setAudioSource changes it.
         */
        private int AudioSourceType = AudioManager.STREAM_MUSIC;

        public Builder setAudioSource(int audioSource) {
            this.AudioSourceType = audioSource;
            return this;
        }

        /**
         * The track is created at build time, not on the first play().
         */
        public TTSPlayer build() {
            TTSPlayer player = new TTSPlayer();
            player.initPlayer(AudioSourceType);
            return player;
        }
    }
}
