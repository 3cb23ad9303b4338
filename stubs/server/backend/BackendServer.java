/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the endpoints the app's Retrofit interface (com.dorvotro.tyjr.http.ApiService) and its
 * upload calls declare. Its data lives in memory, seeded from seed.json beside it; requests
 * really change it. Replies are {code: "1000" on success, msg, body}. Every endpoint but login
 * needs the token header that login issued; without it the reply is code "1003".
 */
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** One endpoint: returns the reply's body, or a Reply for a failure. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A reply other than plain success. */
    public static class Reply {
        final String code;
        final String msg;
        final Object body;

        Reply(String code, String msg, Object body) {
            this.code = code;
            this.msg = msg;
            this.body = body;
        }
    }

    /** One request: its query, JSON body, form fields and files, and the logged-in account. */
    public static class Call {
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public JsonElement json;
        public JsonObject account;

        public JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }

        public int intParam(String name) {
            return Integer.parseInt(param(name));
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new Gson();

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> openRoutes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;
    String baseUrl;

    public BackendServer() {
        reset();
        Accounts.register(this);
        Ledger.register(this);
        Plans.register(this);
        Contracts.register(this);
        Deposits.register(this);
        Repairs.register(this);
        Photos.register(this);
    }

    public static Reply fail(String msg) {
        return new Reply("1001", msg, null);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    void openRoute(String path, Route route) {
        openRoutes.put(path, route);
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one); returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data, with no session and no uploaded file. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            store.data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
        files.clear();
    }

    /** Opens a session for the account, as its login would; returns the token. */
    public synchronized String tokenFor(String username) {
        return login(store.findBy("accounts", "username", username));
    }

    synchronized String login(JsonObject account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.get("username").getAsString());
        return token;
    }

    synchronized void logout(String token) {
        sessions.remove(token);
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public synchronized String keep(Upload upload) {
        String name = UUID.randomUUID() + "-" + upload.fileName;
        files.put(name, upload.bytes);
        return baseUrl + "files/" + name;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            try {
                if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                    reply = files.get(path.substring(6));
                    type = "application/octet-stream";
                } else {
                    reply = GSON.toJson(answer(path, exchange)).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonObject answer(String path, HttpExchange exchange) throws Exception {
        Route route = openRoutes.get(path);
        Call call = read(exchange);
        if (route == null) {
            route = routes.get(path);
            if (route == null) {
                return envelope(new Reply("1004", "没有这个接口: " + path, null));
            }
            String user = sessions.get(exchange.getRequestHeaders().getFirst("token"));
            if (user == null) {
                return envelope(new Reply("1003", "登录已失效，请重新登录", null));
            }
            call.account = store.findBy("accounts", "username", user);
        }
        call.query.put("token", exchange.getRequestHeaders().getFirst("token"));
        Object result = route.handle(call);
        return envelope(result instanceof Reply ? (Reply) result : new Reply("1000", "操作成功", result));
    }

    private static JsonObject envelope(Reply reply) {
        JsonObject out = new JsonObject();
        out.addProperty("code", reply.code);
        out.addProperty("msg", reply.msg);
        if (!"1000".equals(reply.code)) {
            out.addProperty("errorMsg", reply.msg);
        }
        if (reply.body != null) {
            out.add("body", reply.body instanceof JsonElement ? (JsonElement) reply.body : GSON.toJsonTree(reply.body));
        }
        return out;
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            decodeForm(query, call.query);
        }
        byte[] bytes = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(bytes, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(bytes, StandardCharsets.UTF_8), call.form);
        } else if (bytes.length > 0) {
            call.json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        }
        return call;
    }

    private static void decodeForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in at the port given (8080 if none) until the process ends. */
    public static void main(String[] args) throws IOException {
        String url = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + url);
    }
}
