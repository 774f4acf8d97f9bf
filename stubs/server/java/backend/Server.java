/*
 * Replacement of the app's backend (a stand-in, not the real service): one HTTPS server on
 * 127.0.0.1 that answers every endpoint the app calls, whatever the host in the URL. What names an
 * endpoint is its path. It keeps its data in memory (Store), seeded from stubs/server/data.json.
 *
 * System properties: backend.address (127.0.0.1, where the hosts file points), backend.port (443), backend.dir (stubs/server: data.json and files/),
 * backend.keystore (target/server/server.p12), backend.storepass (changeit).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

    /** Everything the server holds; tests read it (and lock on it while they do). */
    public static Store store;

    private static HttpsServer server;
    private static File dir;
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Pattern NEWS_LIST = Pattern.compile("/list/(\\d+)/\\d+\\.html");
    private static final Pattern NEWS_PAGE = Pattern.compile("/detail/(\\d+)/(\\d+)\\.html");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private Server() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            dir = new File(System.getProperty("backend.dir", "stubs/server"));
            store = new Store(new File(dir, "data.json"));
            Account.routes();
            Subscribe.routes();
            Dwgz.routes();
            Media.routes();
            News.routes();

            char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server/server.p12"))) {
                keyStore.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            int port = Integer.parseInt(System.getProperty("backend.port", "443"));
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Server::exchange);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            log("listening on " + s.getAddress());
        } catch (Exception e) {
            throw new IllegalStateException("backend server did not start", e);
        }
    }

    static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try {
            Req r = new Req(ex, path);
            Handler h = routes.get(path);
            Matcher list = NEWS_LIST.matcher(path);
            if (h == null && list.matches()) {
                r.params.addProperty("catid", list.group(1));
                h = News::list;
            }
            if (h != null) {
                synchronized (store) {
                    JsonObject reply;
                    try {
                        reply = h.handle(r);
                    } catch (Fail f) {
                        reply = failure(path, f);
                    }
                    out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Matcher page = NEWS_PAGE.matcher(path);
                synchronized (store) {
                    out = page.matches() ? News.page(page.group(1), page.group(2)) : file(path);
                }
                if (out == null) {
                    status = 404;
                    out = ("Not Found: " + path).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain;charset=UTF-8";
                } else {
                    type = contentType(path);
                }
            }
            log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + r.params
                    + (r.files.isEmpty() ? "" : " files=" + r.files.size()) + " -> " + status
                    + (type.startsWith("application/json") ? " " + abbreviate(new String(out, StandardCharsets.UTF_8)) : ""));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String abbreviate(String text) {
        return text.length() > 300 ? text.substring(0, 300) + "…" : text;
    }

    /** The error reply in the envelope of the endpoint's family. */
    private static JsonObject failure(String path, Fail f) {
        JsonObject o = new JsonObject();
        if (path.startsWith("/Dwgz/")) {
            o.addProperty("code", f.code == null ? 1 : Integer.parseInt(f.code));
            o.addProperty("message", f.getMessage());
        } else if (path.startsWith("/list/")) {
            o.addProperty("code", 1);
            o.addProperty("message", f.getMessage());
        } else if (path.startsWith("/api/rmt/")) {
            o.addProperty("code", 1);
            o.addProperty("ms", f.getMessage());
        } else if (path.startsWith("/information/interface/")) {
            o.addProperty("res", "fail");
            o.addProperty("errMessage", f.getMessage());
        } else {
            o.addProperty("code", f.code == null ? "1" : f.code);
            o.addProperty("msg", f.getMessage());
        }
        return o;
    }

    /** An uploaded file, else a seed file under files/ at the same path. */
    private static byte[] file(String path) throws IOException {
        byte[] bytes = store.files.get(path);
        if (bytes != null) {
            return bytes;
        }
        File f = new File(new File(dir, "files"), path);
        if (path.contains("..") || !f.isFile()) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".htm") || p.endsWith(".html")) return "text/html;charset=UTF-8";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** Stores an upload under prefix (a URL path ending in "/") and returns its path. */
    static String keep(String prefix, Part part) {
        String name = part.filename == null ? "" : part.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".jpg";
        String path = prefix + Long.toString(System.currentTimeMillis(), 36) + Integer.toString(store.files.size(), 36) + ext;
        store.files.put(path, part.bytes);
        return path;
    }

    // ---- envelopes: mobileSubscribe and information (code "0"/msg), Dwgz (code 0/message) ----

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "操作成功");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject okB(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "操作成功");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** A data object of the given pairs (key, value, key, value, ...). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** A refused request: the message goes to the app in its family's envelope. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String message) {
            this(null, message);
        }

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One multipart file part. */
    static final class Part {
        final String name;
        final String filename;
        final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A request: the query string, JSON body and form fields merged into params; file parts. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final String token;
        final JsonObject params = new JsonObject();
        final List<Part> files = new ArrayList<>();

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h == null ? "127.0.0.1" : h.replaceAll(":443$", "");
            this.token = ex.getRequestHeaders().getFirst("token");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            Matcher boundary = Pattern.compile("(?i)^multipart/form-data;.*boundary=\"?([^\";]+)").matcher(ct);
            if (boundary.find()) {
                multipart(body, boundary.group(1));
            } else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            } else if (ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                form(text);
            }
        }

        /** The https://host base of this request, for URLs handed back to the app. */
        String base() {
            return "https://" + host;
        }

        /** The value sent under key as text; null when absent or JSON null. */
        String str(String key) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The value sent under key, trimmed; refused with message when empty. */
        String need(String key, String message) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(message);
            }
            return v.trim();
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** An 11-digit mobile number sent under key. */
        String phone(String key) {
            String v = need(key, "请输入正确手机号");
            if (!v.matches("\\d{11}")) {
                throw new Fail("请输入正确手机号");
            }
            return v;
        }

        /** The user of the token header; the Dwgz family answers 10100, the others 1000/1001. */
        JsonObject user() {
            boolean ops = path.startsWith("/Dwgz/");
            if (token == null || token.isEmpty()) {
                throw new Fail(ops ? "10100" : "1000", "请先登录");
            }
            JsonObject session = store.get("sessions", "token", token);
            JsonObject user = session == null ? null : store.get("users", "id", Store.s(session, "userId"));
            if (user == null) {
                throw new Fail(ops ? "10100" : "1001", "登录已失效，请重新登录");
            }
            for (String key : new String[]{"userId", "xj_user_id", "jb_user_id"}) {
                String sent = str(key);
                if (sent != null && !sent.equals(Store.s(user, "id"))) {
                    throw new Fail(ops ? "10100" : "1001", "登录已失效，请重新登录");
                }
            }
            return user;
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.addProperty(k, v);
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, headEnd);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    files.add(new Part(name, filename, content));
                } else if (name != null) {
                    params.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            if (from < 0) {
                return -1;
            }
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
