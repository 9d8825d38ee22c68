/*
 * Requests and releases audio focus through AudioManager, using AudioFocusRequest on API 26 and
 * above and the listener-and-stream call below that. On 26 and above, requestFocus stores the
 * request it built so that abandonFocus can release that same object; call requestFocus first.
 * Below 26, the listener passed to abandonFocus identifies the holder, so it should be the one
 * that was passed when requesting.
 */
package com.sankuai.erp.mstore.base.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.sankuai.ng.common.log.Log2;

public class AudioFocusHelper {
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;

    public AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * streamType is used only below API 26 and the attribute usage and content type only from 26
     * on. The grant result is logged, not returned.
     */
    public void requestFocus(int streamType, int audioAttributeUsage, int audioAttributeContentType,
                             int audioFocus, AudioManager.OnAudioFocusChangeListener mAudioFocusChagneListener) {

        int requestAudioFocusResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(audioAttributeUsage)
                    .setContentType(audioAttributeContentType)
                    .build();

            // focusRequest在abandonAudioFocusRequest的时候要使用
            focusRequest  = new AudioFocusRequest.Builder(audioFocus)
                    .setAudioAttributes(audioAttributes)

                    // 仅当audioFocus为AUDIOFOCUS_GAIN的时候可用
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(mAudioFocusChagneListener)
                    .build();
            requestAudioFocusResult = audioManager.requestAudioFocus(focusRequest);
        } else {
            requestAudioFocusResult = audioManager.requestAudioFocus(mAudioFocusChagneListener, streamType, audioFocus);
        }

        Log2.debug("audioManager requestAudioFocus reuslt:" + requestAudioFocusResult);
    }

    public void abandonFocus(AudioManager.OnAudioFocusChangeListener mAudioFocusChagneListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
            Log2.debug("audioManager rabandonAudioFocusRequest");
        } else {
            audioManager.abandonAudioFocus(mAudioFocusChagneListener);

            Log2.debug("audioManager abandonAudioFocus");
        }
    }
}
