package com.sankuai.erp.mstore.business.tts;

import android.app.Application;

import com.meituan.ai.speech.tts.net.NetClient;
import com.sankuai.erp.mstore.base.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Voice prompts: a text spoken through TtsManager is fetched from the voice server once, then played from the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsManagerTest {

    private StubServer server;
    private final List<Integer> played = new CopyOnWriteArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, data, format) -> played.add(data.length);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void textIsFetchedOnceThenPlayedFromCache() throws Exception {
        server = new StubServer(0).start();
        NetClient.INSTANCE.setBaseUrl(server.url() + "/");
        NetClient.INSTANCE.setAuthBaseUrl(server.url() + "/");
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        ShadowAudioTrack.addAudioDataListener(listener);
        TtsManager.getInstance().init(app);

        TtsManager.getInstance().speak("您有新的订单");
        for (int i = 0; i < 200 && played.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, played.size());
        // 6 characters of 0.25 s at 16 kHz, 16-bit mono.
        assertEquals(6 * 4000 * 2, (int) played.get(0));
        assertEquals(1, server.data.voiceTokens.size());

        server.stop();
        played.clear();
        TtsManager.getInstance().speak("您有新的订单");
        assertEquals(1, played.size());
        assertEquals(6 * 4000 * 2, (int) played.get(0));
        assertTrue(server.data.voiceTokens.size() == 1);
    }
}
