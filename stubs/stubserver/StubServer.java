/*
 * Stand-in for the app's servers (the store console's HTTP APIs, which can't be had here): a small
 * in-memory server on 127.0.0.1 for runs and tests on this machine. It answers the app's requests from
 * its own state in the envelope the app reads ({"code":0,"msg":"","data":...}). The app is pointed at
 * it through its own settings (EnvConfig.setBossUrl / setMstoreUrl). Run alone: java stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    /** A request as a handler sees it: query and form or JSON body fields in one place. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** Answers one path; returns the "data" of the envelope, or throws ApiError for a business error. */
    public interface Handler {
        Object handle(Request request);
    }

    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer server;

    /** Agreements by key: title and id, as the privacy dialog and the agreement pages ask for them. */
    public final Map<String, Map<String, Object>> agreements = new LinkedHashMap<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        addAgreement("privacy", "《隐私政策》", 1);
        addAgreement("service", "《产品服务协议》", 2);
        route("/api/v1/agreement/query-agreements-no-auth", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("map", agreements);
            return data;
        });
    }

    private void addAgreement(String key, String title, int id) {
        Map<String, Object> agreement = new LinkedHashMap<>();
        agreement.put("title", title);
        agreement.put("id", id);
        agreements.put(key, agreement);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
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
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isEmpty()) {
            request.json = new JsonParser().parse(body).getAsJsonObject();
        } else {
            parseForm(body, request);
        }
        Handler handler = routes.get(request.path);
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        if (handler == null) {
            status = 404;
            envelope.put("code", 404);
            envelope.put("msg", "not found: " + request.path);
        } else {
            try {
                envelope.put("code", 0);
                envelope.put("msg", "");
                envelope.put("data", handler.handle(request));
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
            }
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stub server on " + stub.url());
    }
}
