package com.sankuai.erp.mstore.business.tts;

import android.app.Application;

import com.meituan.ai.speech.tts.TTSCallback;
import com.meituan.ai.speech.tts.TTSConfig;
import com.meituan.ai.speech.tts.TTSManager;
import com.meituan.ai.speech.tts.TTSTask;
import com.meituan.ai.speech.tts.cache.VoiceCacheCallback;
import com.meituan.ai.speech.tts.cache.impl.VoiceCache;
import com.meituan.ai.speech.tts.data.RequestData;
import com.meituan.ai.speech.tts.net.NetClient;
import com.meituan.ai.speech.tts.text.TextSegment;
import com.sankuai.erp.mstore.base.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /** The voice client keeps its Retrofit once built; each test builds it anew for its own server. */
    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"retrofit", "authRetrofit"}) {
            Field field = NetClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(NetClient.INSTANCE, null);
        }
    }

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

    /** A text of two sentences is fetched as two requests: when the second answers first, the voice still becomes ready and ends. */
    @Test
    public void voiceIsReadyWhenTheLastSentenceArrivesFirst() {
        VoiceCache cache = new VoiceCache();
        final List<TTSTask> ready = new ArrayList<>();
        cache.setCallback(new VoiceCacheCallback() {
            @Override
            public void noticeTaskSetReady(TTSTask task) {
                ready.add(task);
            }

            @Override
            public void noticeTaskFailed(TTSTask task, int code, String msg) {
            }
        });
        TTSConfig config = new TTSConfig();
        config.setStream(false); // the test answers for the voice server
        TTSTask task = new TTSTask();
        task.setSegmentId("s");
        task.setClientId("mstore");
        task.setUuid("u");
        task.setTexts(Arrays.asList(new TextSegment("s", 0, "您有新的订单。"), new TextSegment("s", 1, "请及时处理。")));
        task.setConfig(config);
        task.setMinCacheSize(16000);
        cache.translateToVoices(task);
        cache.appendCache("s", "s_1", 1, new byte[100]);
        cache.completeCache("s", "s_1", 1, new ArrayList<RequestData>());
        cache.appendCache("s", "s_0", 0, new byte[100]);
        cache.completeCache("s", "s_0", 0, new ArrayList<RequestData>());

        assertEquals(1, ready.size());
        byte[] buffer = new byte[4096];
        assertEquals(200, cache.getVoiceData("s", buffer));
        assertEquals(-2, cache.getVoiceData("s", buffer));
    }

    /** A voice whose connection closes before all of its announced length arrives ends in failed, not in a whole voice. */
    @Test
    public void voiceCutOffMidStreamFails() throws Exception {
        final ServerSocket voiceServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = voiceServer.accept()) {
                // The request is read to its end first, so closing the socket ends the answer cleanly.
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                int bodyLength = 0;
                for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        bodyLength = Integer.parseInt(line.substring(15).trim());
                    }
                }
                for (int i = 0; i < bodyLength; i++) {
                    in.read();
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/pcm\r\nContent-Length: 48000\r\n"
                        + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(new byte[8000]);
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
        NetClient.INSTANCE.setBaseUrl("http://127.0.0.1:" + voiceServer.getLocalPort() + "/");
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        TtsManager.getInstance().init(app);
        TTSManager.getInstance().appendToken("mstore", "vt-1");

        final int[] failedCode = {0};
        final CountDownLatch done = new CountDownLatch(1);
        TTSManager.getInstance().translateToVoice("mstore", "您有新的订单", new TTSConfig(), new TTSCallback() {
            @Override
            public void success(String segmentId, int length, byte[] data) {
                if (length == -2) {
                    done.countDown();
                }
            }

            @Override
            public void failed(String segmentId, int code, String message) {
                failedCode[0] = code;
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        voiceServer.close();
        assertEquals(100300, failedCode[0]);
    }
}
