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

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** A request as a handler sees it: query and form or JSON body fields in one place, headers, cookies, body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public byte[] body = new byte[0];
        String rawQuery;
        final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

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
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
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
    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-server");
        thread.setDaemon(true);
        return thread;
    });

    /** Everything the server knows: accounts, sessions, shops, messages, agreements, ads, versions, logs. */
    public final StubData data = new StubData();

    public StubServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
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
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    workers.execute(() -> exchange(connection));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /**
     * One HTTP/1.1 exchange per connection (answered with Connection: close). Written by hand rather than on
     * the JDK's HttpServer, which sends header names as "Content-type": the voice client matches "Content-Type".
     */
    private void exchange(Socket connection) {
        try (Socket open = connection) {
            InputStream in = new BufferedInputStream(open.getInputStream());
            String[] line = readLine(in).split(" ");
            if (line.length < 2) {
                return;
            }
            int query = line[1].indexOf('?');
            Request request = new Request(line[0], URLDecoder.decode(query < 0 ? line[1] : line[1].substring(0, query), "UTF-8"));
            request.rawQuery = query < 0 ? null : line[1].substring(query + 1);
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.computeIfAbsent(header.substring(0, colon).trim(), k -> new ArrayList<>())
                            .add(header.substring(colon + 1).trim());
                }
            }
            request.body = readBody(in, request);
            serve(request, open.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something that is not HTTP
        }
    }

    private void serve(Request request, OutputStream out) throws IOException {
        parseForm(request.rawQuery, request);
        String body = new String(request.body, StandardCharsets.UTF_8);
        String type = request.header("Content-Type");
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
                try {
                    synchronized (data) {
                        result = handler.handle(request);
                    }
                } catch (ApiError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new ApiError(400, "bad request: " + e);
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
        byte[] bytes;
        String contentType;
        if (result instanceof Raw) {
            bytes = ((Raw) result).bytes;
            contentType = ((Raw) result).contentType;
        } else {
            bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        String head = "HTTP/1.1 " + httpStatus + (httpStatus == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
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

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The body by Content-Length, or chunked. */
    private static byte[] readBody(InputStream in, Request request) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, buffer, size);
                readLine(in);
            }
            for (String trailer = readLine(in); !trailer.isEmpty(); trailer = readLine(in)) {
                // trailers are not used
            }
        } else if (request.header("Content-Length") != null) {
            copy(in, buffer, Long.parseLong(request.header("Content-Length").trim()));
        }
        return buffer.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] chunk = new byte[4096];
        for (int n; count > 0 && (n = in.read(chunk, 0, (int) Math.min(chunk.length, count))) > 0; count -= n) {
            out.write(chunk, 0, n);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stub server on " + stub.url());
        // the server's threads are daemons: keep this one until the process is stopped
        Thread.currentThread().join();
    }
}
