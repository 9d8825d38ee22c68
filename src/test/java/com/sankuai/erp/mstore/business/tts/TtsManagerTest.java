package com.sankuai.erp.mstore.business.tts;

import android.app.Application;

import com.meituan.ai.speech.tts.TTSCallback;
import com.meituan.ai.speech.tts.TTSConfig;
import com.meituan.ai.speech.tts.TTSManager;
import com.meituan.ai.speech.tts.net.NetClient;
import com.sankuai.erp.mstore.base.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Voice prompts: once the app's start has set up the speech SDK, its translateToVoice fetches a text's voice from the voice server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsManagerTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void voiceOfATextIsFetchedThroughTheSpeechSdk() throws Exception {
        server = new StubServer(0).start();
        NetClient.INSTANCE.setBaseUrl(server.url() + "/");
        NetClient.INSTANCE.setAuthBaseUrl(server.url() + "/");
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        TtsManager.getInstance().init(app);

        final ByteArrayOutputStream voice = new ByteArrayOutputStream();
        final CountDownLatch done = new CountDownLatch(1);
        TTSManager.getInstance().translateToVoice("mstore", "您有新的订单", new TTSConfig(), new TTSCallback() {
            @Override
            public void success(String segmentId, int length, byte[] data) {
                // length > 0: a read of the voice; -2: all of it was read.
                if (length > 0) {
                    voice.write(data, 0, length);
                } else if (length == -2) {
                    done.countDown();
                }
            }

            @Override
            public void failed(String segmentId, int code, String message) {
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // 6 characters of 0.25 s at 16 kHz, 16-bit mono.
        assertEquals(6 * 4000 * 2, voice.size());
        assertEquals(1, server.data.voiceTokens.size());
    }
}
