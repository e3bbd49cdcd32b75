/*
 * API stand-in: replaces the app's back end (the paths of DclyApi) with an in-memory HTTP server for
 * tests and the start. State is loaded from seed.json beside it; files sent as multipart parts are
 * kept in memory and served back at /files/<name>, article pages at /article?aId=<aId>.
 */
package com.caltania.www.server;

import com.android.baseline.framework.logic.BaseLogic;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Start with {@link #start()} (resets the state to the seed each call), stop with {@link #stop()}.
 * Every path answers {code, desc, data}: code "0" on success, otherwise desc gives the reason.
 */
public class ApiServer {
    /** The port of base_url in src/main/res/values/strings.xml. */
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    /** The reply to a replaced or unknown token, which BaseLogic turns into token_timeout. */
    public static final String TOKEN_CODE = BaseLogic.TOKEN_TIMEOUT_CODE, TOKEN_DESC = BaseLogic.TOKEN_TIMEOUT;

    private static ApiServer running;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;
    JsonObject db;
    private int seq;

    interface Handler {
        Object run(Req q) throws Exception;
    }

    /** A failed call: its code and reason go back as the reply. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static Fail fail(String desc) {
        return new Fail("1", desc);
    }

    static class Part {
        String fileName;
        byte[] body;
    }

    /** One call: its fields (form or multipart), file parts and the user its token names. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        JsonObject me;
        String desc = "成功";

        String s(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw fail("请输入正确的数值");
            }
        }

        boolean b(String k) {
            return "true".equalsIgnoreCase(s(k)) || "1".equals(s(k));
        }

        String need(String k, String what) {
            if (s(k).isEmpty()) throw fail(what + "不能为空");
            return s(k);
        }

        JsonObject me() {
            if (me == null) throw new Fail(TOKEN_CODE, TOKEN_DESC);
            return me;
        }

        String uid() {
            return str(me(), "uid");
        }
    }

    final ArticleApi articles;
    final CircleApi circle;

    private ApiServer() {
        new UserApi(this);
        articles = new ArticleApi(this);
        circle = new CircleApi(this);
        new WalletApi(this);
    }

    /** Starts the stand-in on 127.0.0.1:PORT, or returns the running one; either way reset to the seed. */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            ApiServer s = new ApiServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            running = s;
        }
        running.reset();
        return running;
    }

    public void stop() {
        synchronized (ApiServer.class) {
            http.stop(0);
            if (running == this) running = null;
        }
    }

    /** Back to the seed: seed.json's tables, no stored files, no tokens. */
    public synchronized void reset() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.clear();
        failing.clear();
        seq = 1000;
    }

    /** The next call to path fails as a busy server answers; tests use it for a lost page. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    /** The live state, loaded from seed.json: tests may adjust it (e.g. add articles, publish a newer version). */
    public synchronized JsonObject state() {
        return db;
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path.substring(6));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type, b == null ? new byte[0] : b);
                return;
            }
            if (path.equals("article")) { // an article's page: ?aId=..&MemberId=.. (the reader)
                Req q = parse(ex);
                String html = null;
                synchronized (this) {
                    JsonObject a = find("articles", "aId", q.s("aId"));
                    if (a != null && articles.canRead(a, q.s("MemberId")))
                        html = "<html><body><h1>" + str(a, "aTitle") + "</h1><p>" + str(a, "content") + "</p></body></html>";
                }
                send(ex, html == null ? 403 : 200, "text/html; charset=utf-8", html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = parse(ex);
            JsonObject r = new JsonObject();
            synchronized (this) {
                try {
                    if (failing.remove(path)) throw fail("服务器繁忙，请稍后再试");
                    String token = q.s("token");
                    if (!token.isEmpty() && (q.me = find("users", "token", token)) == null)
                        throw new Fail(TOKEN_CODE, TOKEN_DESC);
                    JsonElement data = gson.toJsonTree(h.run(q));
                    r.addProperty("code", "0");
                    r.addProperty("desc", q.desc);
                    r.add("data", data);
                } catch (Fail f) {
                    r.addProperty("code", f.code);
                    r.addProperty("desc", f.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the query string and a form-encoded or multipart body. */
    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        form(ex.getRequestURI().getRawQuery(), q);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1), q);
        } else {
            form(new String(body, StandardCharsets.UTF_8), q);
        }
        return q;
    }

    private static void form(String s, Req q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e < 0) continue;
            q.p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] b, byte[] boundary, Req q) {
        int at = indexOf(b, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2; // past the boundary and its CRLF
            int next = indexOf(b, boundary, start);
            if (next < 0) break;
            String part = new String(b, start, next - start, StandardCharsets.ISO_8859_1);
            int head = part.indexOf("\r\n\r\n");
            if (head > 0) {
                String headers = new String(b, start, head, StandardCharsets.UTF_8);
                byte[] value = new byte[Math.max(0, next - 2 - (start + head + 4))];
                System.arraycopy(b, start + head + 4, value, 0, value.length);
                if (headers.contains("filename=\"")) {
                    Part f = new Part();
                    f.fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    f.body = value;
                    q.files.add(f);
                } else {
                    q.p.put(headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1"), new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] t, int from) {
        outer:
        for (int i = from; i <= b.length - t.length; i++) {
            for (int j = 0; j < t.length; j++) if (b[i + j] != t[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- state helpers ----

    JsonArray t(String table) {
        JsonArray a = db.getAsJsonArray(table);
        if (a == null) db.add(table, a = new JsonArray());
        return a;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t(table)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String table, String key, String value) {
        List<JsonObject> l = where(table, o -> str(o, key).equals(value));
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject get(String table, String key, String value, String what) {
        JsonObject o = find(table, key, value);
        if (o == null) throw fail(what + "不存在");
        return o;
    }

    JsonObject add(String table, JsonObject o) {
        t(table).add(o);
        return o;
    }

    String id(String prefix) {
        return prefix + (++seq);
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String k) {
        return num(str(o, k));
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money as the app shows it: "12.5", "30". */
    static String money(double v) {
        v = Math.round(v * 100) / 100.0;
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** A JSON object from name, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v == null ? null : v.toString());
    }

    /** A copy with only the given fields. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) if (o.has(k)) c.add(k, o.get(k).deepCopy());
        return c;
    }

    /** Newest first by the time field; records of the same time, the later added first. */
    static List<JsonObject> newest(List<JsonObject> l, String timeKey) {
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject o) -> str(o, timeKey)).reversed());
        return l;
    }

    /** One page of a list: pageIndex from 1 and pageSize (or Page and Rows). */
    static <T> List<T> page(List<T> l, Req q) {
        int index = Math.max(1, q.i("pageIndex", q.i("Page", 1)));
        int size = Math.max(1, q.i("pageSize", q.i("Rows", 10)));
        int from = Math.min(l.size(), (index - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** Keeps a file part in memory and returns the URL this server serves it at. */
    String saveFile(Part f) {
        String name = id("f") + "_" + f.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.-]", "_");
        files.put(name, f.body);
        return BASE + "files/" + name;
    }

    JsonObject user(String uid) {
        return get("users", "uid", uid, "用户");
    }

    /** Writes a system message for a user; MessageFragment routes on its messageType and targetId. */
    void message(String uid, String messageType, String title, String targetId) {
        add("messages", obj("messageId", id("m"), "uId", uid, "messageType", messageType, "messageTitle", title,
                "targetId", targetId, "isRead", "0", "messageTime", now()));
    }
}
