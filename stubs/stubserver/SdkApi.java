/*
 * Stand-in for the servers of the SDK parts the app runs: the update check (UpgradeManager, GET
 * /api/v1/app/check-update) and its apk download, the log upload (LogUploader's POST of a day's log
 * file), and the voice service (AuthTokenRequester's token call, TTSRequest's streamed synthesis). The
 * voice it sends is plain 16-bit mono PCM: a tone as long as the text, at the asked rate, speed and
 * volume, not speech.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class SdkApi {

    /** Codes the voice client reads: 400006 drops its token; 400001 a bad request. */
    static final int VOICE_BAD_REQUEST = 400001;
    static final int VOICE_BAD_TOKEN = 400006;

    private SdkApi() {
    }

    static void register(StubServer server) {
        StubData d = server.data;

        // Update check: a newer published version than the asking one is offered, with its apk here.
        server.route("/api/v1/app/check-update", r -> {
            int installed = StoreApi.intParam(r, "versionCode");
            StubData.Version version = d.version;
            Map<String, Object> info = new LinkedHashMap<>();
            boolean updated = version != null && version.versionCode > installed;
            info.put("isUpdated", updated);
            if (updated) {
                info.put("forceupdate", version.force ? 1 : 0);
                info.put("publishId", version.versionCode);
                info.put("notifyTimes", 3);
                info.put("notifyInterval", 1);
                info.put("changeLog", version.changeLog);
                info.put("appurl", server.url() + "/api/v1/app/download?versionCode=" + version.versionCode);
            }
            return info;
        });
        server.route("/api/v1/app/download", r -> {
            StubData.Version version = d.version;
            if (version == null || version.versionCode != StoreApi.intParam(r, "versionCode")) {
                throw new StubServer.ApiError(StoreApi.FAILURE, "no such version");
            }
            return new StubServer.Raw("application/vnd.android.package-archive", version.apk);
        });

        // Log upload: the day's file as the body, who and which day in headers.
        server.route("/logan/upload", r -> {
            String unionId = r.header("unionId");
            String date = r.header("fileDate");
            if (date == null || date.isEmpty()) {
                throw new StubServer.ApiError(StoreApi.BAD_REQUEST, "fileDate missing");
            }
            d.logs.put((unionId == null ? "" : unionId) + "/" + date, new String(r.body, StandardCharsets.UTF_8));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileDate", date);
            data.put("size", r.body.length);
            return data;
        });

        // Voice service: a token for client credentials, then PCM for a text.
        server.route("/oauth/token", r -> {
            String id = r.param("client_id");
            String secret = r.param("client_secret");
            if (!"client_credentials".equals(r.param("grant_type")) || id == null || id.isEmpty()
                    || secret == null || secret.isEmpty()) {
                throw new StubServer.ApiError(VOICE_BAD_REQUEST, "bad client credentials");
            }
            String token = "vt-" + UUID.randomUUID();
            d.voiceTokens.add(token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", token);
            data.put("expires_in", 86400);
            return data;
        });
        server.route("/api/v1/ttss", r -> {
            if (r.param("token") == null || !d.voiceTokens.contains(r.param("token"))) {
                throw new StubServer.ApiError(VOICE_BAD_TOKEN, "token invalid");
            }
            String text = r.param("text");
            if (text == null || text.trim().isEmpty()) {
                throw new StubServer.ApiError(VOICE_BAD_REQUEST, "text missing");
            }
            int rate = r.param("sample_rate") == null ? 16000 : StoreApi.intParam(r, "sample_rate");
            int speed = r.param("speed") == null ? 50 : StoreApi.intParam(r, "speed");
            int volume = r.param("volume") == null ? 50 : StoreApi.intParam(r, "volume");
            return new StubServer.Raw("audio/pcm", tone(text.codePointCount(0, text.length()), rate, speed, volume));
        });
    }

    /** 0.25 s per character at speed 50 (twice as fast at 100), amplitude from volume 0..100. */
    private static byte[] tone(int chars, int rate, int speed, int volume) {
        if (rate <= 0) {
            throw new StubServer.ApiError(VOICE_BAD_REQUEST, "sample_rate must be positive");
        }
        double seconds = chars * 0.25 * 50 / Math.max(1, speed);
        int samples = (int) (seconds * rate);
        double amplitude = Short.MAX_VALUE * Math.min(100, Math.max(0, volume)) / 100.0;
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (amplitude * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return pcm.array();
    }
}
