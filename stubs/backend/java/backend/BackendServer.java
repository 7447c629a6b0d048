/*
 * Stand-in for the app's real server, which cannot be had here. It answers every path that
 * network/api/ApiService declares (plus the web pages and media the app loads from the same base
 * URL) with replies shaped like the app's beans, keeping accounts, sessions and per-user state in
 * memory and reading its content from backend-seed.json on the test classpath.
 *
 * What it cannot do, and says so:
 * - Passwords arrive RSA-encrypted with the app's fixed public key; no private key exists in the
 *   tree and none is made here. The stand-in cannot read a password, so it only checks that the
 *   account exists and that a non-empty password came.
 * - The order's noId query parameter is RSA-encrypted the same way and is not read; the order is
 *   matched from its body (newspaperId plus the issue title, or a subscription period).
 * - There is no SMS gateway: codes are printed on the console. There is no payment provider: the
 *   pay pages always say "unpaid", and only a test's markOrderPaid makes an order paid.
 *
 * Java 17, JDK HttpServer and Gson only. Replies are never compressed.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final String SESSION_COOKIE = "JSESSIONID";
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();
    private final java.util.Set<String> failing = ConcurrentHashMap.newKeySet();
    final Path uploadDir;
    private final Api api;
    private volatile String lastCaptcha;

    /** One browser/app session, keyed by the JSESSIONID cookie. */
    static final class Session {
        final String id;
        String captcha;
        String memberId;
        boolean fresh;

        Session(String id) {
            this.id = id;
        }
    }

    /** One parsed request as the route handlers see it. */
    static final class Req {
        final String path;
        final Map<String, String> query;
        final JsonObject body;
        final Session session;
        final String contentType;
        final byte[] raw;

        Req(String path, Map<String, String> query, JsonObject body, Session session, String contentType, byte[] raw) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.session = session;
            this.contentType = contentType;
            this.raw = raw;
        }

        /** A body field as a string; null when absent or JSON null. */
        String s(String key) {
            return str(body, key);
        }

        /** A filterItems field; null when absent or empty. */
        String filter(String key) {
            JsonElement f = body.get("filterItems");
            String v = f != null && f.isJsonObject() ? str(f.getAsJsonObject(), key) : null;
            return v == null || v.isEmpty() ? null : v;
        }

        int pageSize() {
            return pageInt("pageSize", 10);
        }

        int pageNumber() {
            return pageInt("pageNumber", 1);
        }

        private int pageInt(String key, int dflt) {
            JsonElement p = body.get("pagination");
            String v = p != null && p.isJsonObject() ? str(p.getAsJsonObject(), key) : null;
            try {
                return v == null ? dflt : Math.max(1, Integer.parseInt(v.trim()));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        uploadDir = Files.createTempDirectory("backend-uploads");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        api = new Api(this);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** The app's Retrofit baseUrl, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + server.url());
    }

    // ---- test hooks (only tests call these) ----

    /** The last SMS code made for this phone, or null. */
    public String lastSmsCode(String phone) {
        return api.smsCode(phone);
    }

    /** The code drawn in the most recent captcha image, or null. */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** Marks an order (its NewspaperOrder.no) paid, as the payment provider's callback would. */
    public void markOrderPaid(String orderNo) {
        api.markPaid(orderNo);
    }

    /** The no of the most recently saved order, or null. */
    public String lastOrderNo() {
        return api.lastOrderNo();
    }

    /** Makes a redeem code valid for order/cdkey/activat/do (one use). */
    public void addCdKey(String code) {
        api.addCdKey(code);
    }

    /** Makes the next request to this path answer HTTP 500, as a failing server does. */
    public void failNext(String path) {
        failing.add(path);
    }

    /** Creates a password account for a phone (any non-empty password logs in); returns its memberId. */
    public String addUser(String phone, String nickName) {
        return api.addUser(phone, nickName);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            Session session = session(ex);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject body = new JsonObject();
            if (raw.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
                try {
                    JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (parsed.isJsonObject()) {
                        body = parsed.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON (the community banner call sends the JSON string ""): empty body
                }
            }
            Req req = new Req(path, query, body, session, contentType, raw);
            if (failing.remove(path)) {
                send(ex, 500, "text/plain", "failing as asked".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = ex.getRequestMethod();
            if (method.equals("GET") && serveGet(ex, req)) {
                return;
            }
            Api.Route route = api.routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json;charset=UTF-8",
                        Api.reply("error", "no such path: " + path, null).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (api) {
                reply = route.handle(req);
                announce(ex, session);
            }
            send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=UTF-8",
                        Api.reply("error", String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // headers already sent
            }
        }
    }

    /** Finds the session from any Cookie header (jar cookie or the app's own "cookie"), else makes one. */
    private Session session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) {
                        return sessions.get(kv[1]);
                    }
                }
            }
        }
        Session s = new Session(Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        sessions.put(s.id, s);
        s.fresh = true;
        return s;
    }

    /**
     * A new session's cookie goes out only once the session holds a captcha or a login, as a servlet
     * container makes a session on first use: concurrent first requests then cannot replace the
     * login's cookie with an empty session's.
     */
    private static void announce(HttpExchange ex, Session s) {
        if (s.fresh && (s.captcha != null || s.memberId != null)) {
            ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + s.id + "; Path=/; HttpOnly");
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** GET-only resources: captcha, images, uploads, the update file, HTML pages, the update JSON. */
    private boolean serveGet(HttpExchange ex, Req req) throws IOException {
        String p = req.path;
        if (p.equals("xutil/checkCode.do")) {
            String code = randomCode();
            req.session.captcha = code;
            lastCaptcha = code;
            announce(ex, req.session);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            send(ex, 200, "image/png", captchaPng(code));
            return true;
        }
        if (p.startsWith("img/") && p.matches("img/[\\w.-]+\\.(png|jpg)")) {
            send(ex, 200, p.endsWith(".png") ? "image/png" : "image/jpeg", imageCache.computeIfAbsent(p, this::solidImage));
            return true;
        }
        if (p.startsWith("files/")) {
            Path f = uploadDir.resolve(p.substring(6)).normalize();
            if (!f.startsWith(uploadDir) || !Files.isRegularFile(f)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = Files.probeContentType(f);
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
            }
            return true;
        }
        if (p.matches("download/[\\w.-]+\\.apk")) {
            // The update file that the version reply names: a placeholder made here, not an installable APK.
            send(ex, 200, "application/vnd.android.package-archive", ("placeholder update " + p + "\n").repeat(2000).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String page = api.page(req);
        if (page != null) {
            send(ex, 200, p.endsWith(".json") ? "application/json;charset=UTF-8" : "text/html;charset=UTF-8",
                    page.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        return false;
    }

    String randomCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        return sb.toString();
    }

    private byte[] captchaPng(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 28 + random.nextInt(6) - 3);
        }
        g.dispose();
        return encode(img, "png");
    }

    /** A small solid-colour picture; the colour comes from the name, "-s" names are thumbnails. */
    private byte[] solidImage(String path) {
        String name = path.substring(4, path.lastIndexOf('.'));
        boolean portrait = name.startsWith("cover") || name.startsWith("page");
        int w = portrait ? 240 : 320, h = portrait ? 320 : 180;
        if (name.endsWith("-s")) {
            w /= 2;
            h /= 2;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.replaceFirst("-s$", "").hashCode() & 0xffff) / 65535f, 0.45f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return encode(img, path.endsWith(".png") ? "png" : "jpg");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One multipart part: its field name, file name (may be null) and bytes. */
    record Part(String name, String filename, byte[] data) {
    }

    static List<Part> multipart(String contentType, byte[] raw) {
        List<Part> parts = new ArrayList<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(raw, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            parts.add(new Part(headerParam(headers, "name"), headerParam(headers, "filename"), data));
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
