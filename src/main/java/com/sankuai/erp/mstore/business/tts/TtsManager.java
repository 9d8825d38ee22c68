package com.sankuai.erp.mstore.business.tts;

import android.app.Application;

import com.meituan.ai.speech.tts.TTSManager;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;

/**
 * The app's voice prompts: sets up the speech SDK's text-to-speech engine at start-up (a null
 * Application leaves it unset); the SDK's TTSManager then turns texts into voice.
 */
public final class TtsManager {

    /** The app's client of the voice service. */
    private static final String CLIENT_ID = "mstore";
    private static final String CLIENT_SECRET = "mstore";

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
        new TTSManager.Builder()
                .setAuthParams(CLIENT_ID, CLIENT_SECRET)
                .setUUID(RuntimeEnv.getInstance().getDeviceUuid())
                .setCatId(RuntimeEnv.CAT_ID)
                .build(application);
    }
}
