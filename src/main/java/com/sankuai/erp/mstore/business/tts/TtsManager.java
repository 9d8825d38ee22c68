package com.sankuai.erp.mstore.business.tts;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.meituan.ai.speech.tts.TTSCallback;
import com.meituan.ai.speech.tts.TTSConfig;
import com.meituan.ai.speech.tts.TTSManager;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.ng.common.log.Log2;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's voice prompts: sets up the speech SDK's text-to-speech engine at start-up (a null
 * Application leaves it unset) and speaks a text: its voice is fetched once through the engine,
 * kept per text, and played through an AudioTrack (16 kHz mono 16-bit PCM, the engine's default).
 */
public final class TtsManager {

    private static final String TAG = "TtsManager";
    /** The app's client of the voice service. */
    private static final String CLIENT_ID = "mstore";
    private static final String CLIENT_SECRET = "mstore";

    private static final TtsManager INSTANCE = new TtsManager();

    private final Map<String, byte[]> voices = new ConcurrentHashMap<>();
    private TTSManager engine;

    private TtsManager() {
    }

    public static TtsManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (application == null) {
            return;
        }
        engine = new TTSManager.Builder()
                .setAuthParams(CLIENT_ID, CLIENT_SECRET)
                .setUUID(RuntimeEnv.getInstance().getDeviceUuid())
                .setCatId(RuntimeEnv.CAT_ID)
                .build(application);
    }

    /**
     * Speaks the text: from the kept voice when it was spoken before, otherwise once the engine has
     * fetched all of it.
     */
    public void speak(final String text) {
        if (engine == null || TextUtils.isEmpty(text)) {
            return;
        }
        byte[] voice = voices.get(text);
        if (voice != null) {
            play(voice);
            return;
        }
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        engine.translateToVoice(CLIENT_ID, text, new TTSConfig(), new TTSCallback() {
            @Override
            public void success(String segmentId, int length, byte[] data) {
                // length > 0: a read of the voice; -1: more is coming; -2: all of it was read.
                if (length > 0) {
                    received.write(data, 0, length);
                } else if (length == -2) {
                    byte[] pcm = received.toByteArray();
                    voices.put(text, pcm);
                    play(pcm);
                }
            }

            @Override
            public void failed(String segmentId, int code, String message) {
                Log2.error(TAG, "speak failed: " + code + " " + message);
            }
        });
    }

    private void play(byte[] pcm) {
        if (pcm.length == 0) {
            return;
        }
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        track.write(pcm, 0, pcm.length);
        track.setNotificationMarkerPosition(pcm.length / 2);
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                audioTrack.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
            }
        });
        track.play();
    }
}
