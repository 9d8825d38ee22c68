/*
 * Stand-in for the app's servers (the store console's HTTP APIs, the account service's sign-in calls,
 * the update check, log upload and the voice service, none of which can be had here): a small
 * in-memory server on 127.0.0.1 for runs and tests on this machine. It answers the app's requests from
 * its own state (StubData) in the envelope each client reads: {"code":0,"msg":"","data":...} for the
 * store APIs (StoreApi, SdkApi), {"data":...,"status":{"code":0,"message":""}} for the account service
 * (PassportApi). The app is pointed at it through its own settings (EnvConfig.setBossUrl /
 * setMstoreUrl and the account, update, log and voice hosts). Run alone: java stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {

    /** A request as a handler sees it: query and form or JSON body fields in one place, headers, cookies, body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public byte[] body = new byte[0];
        Headers headers = new Headers();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** A cookie from the Cookie headers ("a=1;b=2"), or null. */
        public String cookie(String name) {
            List<String> all = headers.get("Cookie");
            if (all == null) {
                return null;
            }
            for (String line : all) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                        return pair.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }
    }

    /** Answers one path; returns the "data" of the envelope (or a Raw body), or throws ApiError for a business error. */
    public interface Handler {
        Object handle(Request request);
    }

    /** A business error: its code and message go into the envelope, with data where the client reads some. */
    public static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** An answer sent as it is, not in an envelope (audio, an apk). */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Paths answered in the account service's envelope. */
    private final Set<String> statusEnvelope = new HashSet<>();
    private final HttpServer server;

    /** Everything the server knows: accounts, sessions, shops, messages, agreements, ads, versions, logs. */
    public final StubData data = new StubData();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        StoreApi.register(this);
        PassportApi.register(this);
        SdkApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A route of the account service: answers go in {"data":...,"status":{"code","message"}}. */
    public void statusRoute(String path, Handler handler) {
        routes.put(path, handler);
        statusEnvelope.add(path);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        request.headers = exchange.getRequestHeaders();
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        request.body = read(exchange.getRequestBody());
        String body = new String(request.body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.trim().isEmpty()) {
            JsonElement parsed = new JsonParser().parse(body);
            if (parsed.isJsonObject()) {
                request.json = parsed.getAsJsonObject();
            }
        } else if (type == null || type.contains("form-urlencoded")) {
            parseForm(body, request);
        }
        Handler handler = routes.get(request.path);
        boolean status = statusEnvelope.contains(request.path);
        Map<String, Object> envelope = new LinkedHashMap<>();
        int httpStatus = 200;
        Object result = null;
        if (handler == null) {
            httpStatus = 404;
            envelope.put("code", 404);
            envelope.put("msg", "not found: " + request.path);
        } else {
            try {
                synchronized (data) {
                    result = handler.handle(request);
                }
                if (status) {
                    envelope.put("data", result);
                    envelope.put("status", status(0, ""));
                } else {
                    envelope.put("code", 0);
                    envelope.put("msg", "");
                    envelope.put("data", result);
                }
            } catch (ApiError e) {
                if (status) {
                    envelope.put("data", e.data);
                    envelope.put("status", status(e.code, e.getMessage()));
                } else {
                    envelope.put("code", e.code);
                    envelope.put("msg", e.getMessage());
                    envelope.put("data", e.data);
                }
            }
        }
        byte[] out;
        if (result instanceof Raw) {
            out = ((Raw) result).bytes;
            exchange.getResponseHeaders().set("Content-Type", ((Raw) result).contentType);
        } else {
            out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(httpStatus, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> status(int code, String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("message", message);
        return status;
    }

    private static void parseForm(String form, Request request) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stub server on " + stub.url());
    }
}
