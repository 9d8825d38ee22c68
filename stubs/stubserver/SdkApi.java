/*
 * Stand-in for the servers of the SDK parts the app runs: the update check (UpgradeManager, GET
 * /api/v1/app/check-update) and its apk download, the React Native bundle lists (the MRN update
 * checks), the log upload (LogUploader's POST of a day's log file), and the voice service
 * (AuthTokenRequester's token call, TTSRequest's streamed synthesis). The voice it sends is plain
 * 16-bit mono PCM: a tone as long as the text, at the asked rate, speed and volume, not speech.
 * And the pay service's RPC (POST /rpc, the pay requests' bank list).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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

        // React Native bundle lists: every published bundle, in the legacy check's and the V4 check's shapes.
        server.route("/config/mrn/checkList", r -> bundleList(d, "bundleName", "bundleVersion"));
        server.route("/config/mrn/checkListV4", r -> bundleList(d, "name", "version"));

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

        // Pay RPC: the form field "json" holds an array of calls {method, v, params}; the answer is an
        // array with one result per call, {"success": 0 or 1, "msg", ...}, not in the store envelope.
        server.route("/rpc", r -> {
            List<Map<String, Object>> results = new ArrayList<>();
            for (JsonElement call : new JsonParser().parse(r.param("json")).getAsJsonArray()) {
                results.add(rpc(d, call.getAsJsonObject()));
            }
            return new StubServer.Raw("application/json; charset=utf-8", new Gson().toJson(results).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** One pay call: "banklist" lists the cards that can pay an order or a deal. */
    private static Map<String, Object> rpc(StubData d, JsonObject call) {
        String method = call.get("method").getAsString();
        JsonObject params = call.has("params") ? call.getAsJsonObject("params") : new JsonObject();
        Map<String, Object> result = new LinkedHashMap<>();
        if (!"banklist".equals(method)) {
            result.put("success", 1);
            result.put("msg", "unknown method: " + method);
            return result;
        }
        if (!params.has("orderid") && !params.has("dealid")) {
            result.put("success", 1);
            result.put("msg", "orderid or dealid missing");
            return result;
        }
        List<Map<String, Object>> credit = new ArrayList<>();
        List<Map<String, Object>> debit = new ArrayList<>();
        for (StubData.PayBank bank : d.payBanks) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("code", bank.code);
            card.put("name", bank.name);
            (bank.credit ? credit : debit).add(card);
        }
        Map<String, Object> banks = new LinkedHashMap<>();
        banks.put("credit", credit);
        banks.put("debit", debit);
        result.put("success", 0);
        result.put("banklist", banks);
        return result;
    }

    /** {"body":{"bundles":[...]}}, the bundle server's answer, not in the store envelope. */
    private static StubServer.Raw bundleList(StubData d, String nameKey, String versionKey) {
        List<Map<String, Object>> bundles = new ArrayList<>();
        for (StubData.MrnBundle bundle : d.mrnBundles) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(nameKey, bundle.name);
            item.put(versionKey, bundle.version);
            item.put("tags", bundle.tags);
            bundles.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("bundles", bundles);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("body", body);
        return new StubServer.Raw("application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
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
