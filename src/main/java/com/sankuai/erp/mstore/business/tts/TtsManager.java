package com.sankuai.erp.mstore.business.tts;

import android.app.Application;

import com.meituan.ai.speech.tts.TTSManager;

/**
 * The app's voice prompts: sets up the speech SDK's text-to-speech engine at start-up. A null
 * Application leaves it unset.
 */
public final class TtsManager {

    private static final TtsManager INSTANCE = new TtsManager();

    private TtsManager() {
    }

    public static TtsManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (application == null) {
            return;
        }
        TTSManager.getInstance().init(application);
    }
}
