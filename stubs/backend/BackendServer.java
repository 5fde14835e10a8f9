// Stand-in for the app's business server (the /pi/api/..., /passport/..., /api/bubble/... and feed
// paths), the share SDK's share strategy server (/share_strategy/v1/info), the JSB auth server
// (/jsb/auth/v1/packages) and the SDK servers of SdkApi, which can't be had: a small HTTP server on
// this machine that answers those paths from the in-memory state in Store. It serves requests sent to it directly and requests that reach it
// as an HTTP proxy (absolute URLs, as the app sends them once its test-environment rewrite is on).
// Start alone: `mvn -B -q compile exec:java` (port 8765, or -Dexec.args=PORT); in-process: start(port).
package backend;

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
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One endpoint: answers a call from the store, or throws ApiError for a refused call. */
    public interface Handler {
        JsonObject handle(Call call) throws ApiError;
    }

    /** A refusal the server answers with status_code (and HTTP 200, as the app's server does). */
    public static final class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, its parameters (query, form or JSON body), and the signed-in user. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public final Map<String, String> responseHeaders = new LinkedHashMap<>();
        public Store.User user;
        /** The request body as sent; a handler that answers other than JSON sets rawAnswer and rawType. */
        public byte[] body = new byte[0];
        public byte[] rawAnswer;
        public String rawType;
        /** background: the host the request was sent to (its Host header). */
        public String host;

        Call(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name, long fallback) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) return fallback;
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user, or the "not logged in" refusal. */
        public Store.User me() throws ApiError {
            if (user == null) throw new ApiError(Store.NOT_LOGGED_IN, "not logged in");
            return user;
        }
    }

    public static final Gson GSON = new Gson();

    public volatile Store store;
    private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;
    /** The long connection's frontier stand-in (infra), in front of the server. */
    public FrontierServer frontier;

    public BackendServer(Store store) {
        this.store = store;
        registerAll();
    }

    private void registerAll() {
        PassportApi.register(this);
        UserApi.register(this);
        RoomApi.register(this);
        PartyApi.register(this);
        SdkApi.register(this);
        registerShell();
        registerJsbAuth();
    }

    // shell: the share SDK's share server. A panel's share info lists, per channel, the strategy
    // the server has for it (the share goes through that channel's normal path without one).
    private void registerShell() {
        route("/share_strategy/v1/info", call -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (Map.Entry<String, String> e : store.shareStrategies.entrySet()) {
                JsonObject info = new JsonObject();
                info.addProperty("channel", e.getKey());
                info.addProperty("strategy", e.getValue());
                list.add(info);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            answer.addProperty("tips", "");
            answer.add("data", list);
            return answer;
        });
    }

    // jsbauth: the JSB auth server. For each app key of the request's deployment, the access key of
    // each channel asked for; the "_jsb_auth" channel's content is the app's page rules by host.
    private void registerJsbAuth() {
        route("/jsb/auth/v1/packages", call -> {
            JsonElement deployment = call.json.get("deployment");
            if (deployment == null || !deployment.isJsonObject()) throw new ApiError(Store.BAD_PARAM, "no deployment");
            JsonObject packages = new JsonObject();
            for (Map.Entry<String, JsonElement> app : deployment.getAsJsonObject().entrySet()) {
                Map<String, List<Store.JsbRule>> hosts = store.jsbRules.get(app.getKey());
                if (hosts == null || !app.getValue().isJsonArray()) continue;
                com.google.gson.JsonArray keys = new com.google.gson.JsonArray();
                for (JsonElement asked : app.getValue().getAsJsonArray()) {
                    JsonElement channel = asked.isJsonObject() ? asked.getAsJsonObject().get("channel") : null;
                    if (channel == null || !"_jsb_auth".equals(channel.getAsString())) continue;
                    JsonObject content = new JsonObject();
                    for (Map.Entry<String, List<Store.JsbRule>> host : hosts.entrySet()) {
                        com.google.gson.JsonArray rules = new com.google.gson.JsonArray();
                        for (Store.JsbRule rule : host.getValue()) {
                            JsonObject o = new JsonObject();
                            o.addProperty("pattern", rule.pattern);
                            o.addProperty("group", rule.group);
                            o.add("included_methods", GSON.toJsonTree(rule.included));
                            o.add("excluded_methods", GSON.toJsonTree(rule.excluded));
                            rules.add(o);
                        }
                        content.add(host.getKey(), rules);
                    }
                    JsonObject key = new JsonObject();
                    key.addProperty("channel", "_jsb_auth");
                    key.addProperty("package_type", 3);
                    key.add("content", content);
                    keys.add(key);
                }
                packages.addProperty(app.getKey(), keys.toString());
            }
            JsonObject data = new JsonObject();
            data.add("packages", packages);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            answer.addProperty("message", "success");
            answer.add("data", data);
            return answer;
        });
    }

    /** Back to the seeded state: a new store, the paths registered on it. */
    public synchronized void reset() {
        store = Store.seeded();
        routes.clear();
        registerAll();
    }

    public void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with a fresh seeded store. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(Store.seeded());
        backend.listen(port);
        return backend;
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        // infra: the frontier stand-in takes the port and hands every request but a WebSocket upgrade to the server
        frontier = new FrontierServer(port, server.getAddress().getPort());
        // imsync: the IM server stand-in answers the IM requests sent over the long connection
        frontier.onFrame = (session, frame) -> ImApi.answer(this, session, frame);
        frontier.userOf = session -> ImApi.userOf(store, session);
    }

    public int port() {
        return frontier.port();
    }

    public void stop() {
        if (server != null) server.stop(0);
        try {
            if (frontier != null) frontier.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static String normalize(String path) {
        return path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Call call = new Call(normalize(uri.getRawPath()));
        parseQuery(uri.getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        call.body = body;
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("json") || text.trim().startsWith("{")) {
                try {
                    JsonElement element = JsonParser.parseString(text);
                    if (element.isJsonObject()) {
                        call.json = element.getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : call.json.entrySet()) {
                            JsonElement v = e.getValue();
                            call.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all: the body carries no parameters
                }
            } else if (type.contains("form")) {
                parseQuery(text, call.params);
            }
        }
        // background: each path's latest host, as the network dispatch config chose it
        call.host = exchange.getRequestHeaders().getFirst("Host");
        if (call.host != null) store.hostsByPath.put(call.path, call.host);
        String token = exchange.getRequestHeaders().getFirst("X-Tt-Token");
        call.user = store.userForToken(token);
        // imsync: the user each device last called as (the IM server stand-in knows a long connection's user by its device)
        if (call.user != null && call.params.get("device_id") != null) store.deviceUsers.put(call.params.get("device_id"), call.user.id);

        Handler handler = routes.get(call.path);
        int status;
        JsonObject answer;
        byte[] template = handler == null ? store.templates.get(call.path) : null;
        if (template != null) {
            status = 200;
            answer = null;
            call.rawAnswer = template;
            call.rawType = "application/octet-stream";
        } else if (handler == null) {
            status = 404;
            answer = new JsonObject();
            answer.addProperty("message", "no such path: " + call.path);
        } else {
            status = 200;
            try {
                synchronized (store) {
                    answer = handler.handle(call);
                }
            } catch (ApiError e) {
                answer = Store.refusal(e.code, e.getMessage());
            }
        }
        byte[] out = call.rawAnswer != null ? call.rawAnswer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", call.rawAnswer != null ? call.rawType : "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : call.responseHeaders.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    /** Ids listed in a parameter as "1,2,3" or as a JSON array. */
    public static List<Long> ids(Call call, String name) {
        List<Long> result = new java.util.ArrayList<>();
        JsonElement element = call.json.get(name);
        if (element != null && element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) result.add(e.getAsLong());
            return result;
        }
        String value = call.param(name);
        if (value == null) return result;
        for (String part : value.replace("[", "").replace("]", "").split(",")) {
            if (!part.trim().isEmpty()) result.add(Long.parseLong(part.trim()));
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer backend = start(port);
        System.out.println("backend stand-in listening on 127.0.0.1:" + backend.port());
    }
}
