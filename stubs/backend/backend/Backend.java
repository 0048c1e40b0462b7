/*
 * Stand-in for the app's backend, a server that is not part of this repository and can't be had: a
 * small HTTP server on 127.0.0.1 that answers every path the app calls with the envelope the app
 * reads, {"ErrorInfo":{"Status":false,"Message":""},"ReturnValue":...,"RecordCount":n}, where a true
 * Status carries the message the app shows. It does the work on its own data in memory, starting
 * from the fixed configuration and seed accounts in data.json beside it, and stores uploaded images.
 * Run it alone with: java -cp <test classpath> backend.Backend [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class Backend {
    public static final int PORT = 8860;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A refusal the app shows: ErrorInfo.Status true with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** One call: its path, its JSON body or query parameters, and its answer's RecordCount. */
    public static class Req {
        public final String path;
        public final JsonObject body;
        int count = -1;

        public Req(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }

        public String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public double d(String key) {
            String s = s(key);
            try {
                return s.isEmpty() ? 0 : Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确的金额");
            }
        }
    }

    interface Route {
        Object handle(Req req);
    }

    final int port;
    public final JsonObject config;
    final HttpServer server;
    final Map<String, Route> routes = new HashMap<>();
    final Random random = new Random();
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** Verify codes by VerifyCategory and phone. */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, JsonObject> companies = new LinkedHashMap<>();
    public final List<JsonObject> letters = new ArrayList<>();
    int serial = 1000;
    Orders orders;
    Batches batches;
    Money money;

    public Backend(int port, Path data) throws IOException {
        this.port = port;
        config = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        for (JsonElement e : config.getAsJsonArray("Users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            users.put(user.get("UserInfoCode").getAsString(), user);
        }
        for (JsonElement e : config.getAsJsonArray("Companies")) {
            JsonObject company = e.getAsJsonObject().deepCopy();
            companies.put(company.get("CompanyId").getAsString(), company);
        }
        Accounts.register(this);
        Orders.register(this);
        Basic.register(this);
        Batches.register(this);
        Money.register(this);
        Company.register(this);
        People.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::exchange);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port, Path.of("stubs/backend/data.json"));
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/");
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (path.startsWith("Download/")) {
            // Every download answers with 64 KiB of zero bytes under the package content type
            // rather than an installable app, so an update can be fetched but not installed.
            send(ex, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
            return;
        }
        if (path.startsWith("Image/")) {
            image(ex, path.substring(6), raw);
            return;
        }
        JsonObject body = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                body.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        if (raw.length > 0) {
            JsonElement json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        }
        JsonObject answer = new JsonObject();
        JsonObject error = new JsonObject();
        Req req = new Req(path, body);
        Route route = routes.get(path);
        try {
            if (route == null) throw new Fail("接口不存在：" + path);
            JsonElement value = GSON.toJsonTree(route.handle(req));
            answer.add("ReturnValue", value);
            answer.addProperty("RecordCount", req.count >= 0 ? req.count : value.isJsonArray() ? value.getAsJsonArray().size() : 1);
            error.addProperty("Status", false);
            error.addProperty("Message", "");
        } catch (Fail fail) {
            answer.add("ReturnValue", null);
            answer.addProperty("RecordCount", 0);
            error.addProperty("Status", true);
            error.addProperty("Message", fail.getMessage());
        }
        answer.add("ErrorInfo", error);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Upload (multipart form with ImageContent) answers ImageCode and ImageUrl; GET Image/<code> serves it. */
    private void image(HttpExchange ex, String name, byte[] raw) throws IOException {
        if (!name.equals("Upload")) {
            byte[] bytes = images.get(name);
            if (bytes == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "image/jpeg", bytes);
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = Multipart.part(raw, type.substring(type.indexOf("boundary=") + 9), "ImageContent");
        JsonObject answer = new JsonObject();
        JsonObject error = new JsonObject();
        error.addProperty("Status", file == null);
        error.addProperty("Message", file == null ? "没有收到图片" : "");
        answer.add("ErrorInfo", error);
        if (file != null) {
            String code = "IMG" + next();
            images.put(code, file);
            JsonObject value = new JsonObject();
            value.addProperty("ImageCode", code);
            value.addProperty("ImageUrl", imageUrl(code));
            answer.add("ReturnValue", value);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    public String imageUrl(String code) {
        return code == null || code.isEmpty() ? "" : "http://127.0.0.1:" + port + "/Image/" + code;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------- helpers shared by the routes

    public synchronized int next() {
        return ++serial;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String code() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    /** The calling user, by UserInfoCode. */
    public JsonObject user(Req req) {
        JsonObject user = users.get(req.s("UserInfoCode"));
        if (user == null) throw new Fail("用户不存在，请重新登录");
        return user;
    }

    /** The page PageIndex (from 1; 0 is the first too) of PageSize rows; RecordCount is the total. */
    public static <T> List<T> page(Req req, List<T> all) {
        req.count = all.size();
        int size = req.s("PageSize").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(req.s("PageSize"));
        int index = req.s("PageIndex").isEmpty() ? 1 : Math.max(1, Integer.parseInt(req.s("PageIndex")));
        long from = (long) (index - 1) * size;
        return from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    public static <T> List<T> filter(Iterable<T> items, Predicate<T> keep) {
        List<T> list = new ArrayList<>();
        for (T item : items) if (keep.test(item)) list.add(item);
        return list;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    public List<JsonObject> orderList() {
        return new ArrayList<>(orders.orders.values());
    }

    public String orderState(String orderCode) {
        return str(orders.orders.get(orderCode), "State");
    }

    /** A letter to the user's mail (StationLetterInfo). */
    public void letter(String userInfoCode, String caption, String content) {
        letters.add(obj("StationLetterId", String.valueOf(next()), "UserInfoCode", userInfoCode, "LetterCaption", caption,
                "LetterContent", content, "CreateTime", now(), "IsNew", true));
    }

    public JsonArray config(String key) {
        return config.getAsJsonArray(key);
    }
}
