// Stand-in for the app's backend server, which cannot be had. It serves the endpoints listed in
// shared/BACKEND.md from seed.json plus in-memory state: HTTP, dispatch, checksum/session checks,
// accounts, inbox, settings and static content live here; menus, orders and payments in Lunch.java.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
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
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class BackendServer {
    static final String SALT = "CHECKSUM_SALT";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RND = new SecureRandom();

    private static HttpServer server;
    static String baseUrl;
    private static volatile LocalDateTime fixedNow;
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> PNG_CACHE = new ConcurrentHashMap<>();
    /** Endpoint name -> HTTP status it answers with no body, or 0 to drop the connection unanswered. */
    static final Map<String, Integer> outages = new ConcurrentHashMap<>();

    // State, guarded by BackendServer.class.
    static JsonObject seed;
    static final Map<String, Student> students = new LinkedHashMap<>();
    static final Map<String, String> otps = new HashMap<>();

    /** One seeded student plus everything the server remembers about them. */
    static final class Student {
        final JsonObject p;                                   // PROFILE fields (Status, Email, Phone change)
        final JsonObject history;                             // seed: {month_offset, status, pattern} or null
        final JsonArray inbox, popups;
        final JsonObject setting;
        String password, session, captcha, pushToken, seededMonth;
        final TreeMap<String, String> orders = new TreeMap<>(); // yyyy-MM-dd -> letter | "N"
        final Map<String, Integer> confirmed = new HashMap<>(); // yyyy-MM -> 1 confirmed, 2 paid

        Student(JsonObject s) {
            p = s.getAsJsonObject("profile");
            password = str(s, "password");
            setting = s.getAsJsonObject("setting");
            inbox = s.has("inbox") ? s.getAsJsonArray("inbox") : new JsonArray();
            popups = s.has("popups") ? s.getAsJsonArray("popups") : new JsonArray();
            history = s.has("history") && s.get("history").isJsonObject() ? s.getAsJsonObject("history") : null;
        }
        String code() { return str(p, "StudentCode"); }
        boolean flag(String f) { return "Y".equalsIgnoreCase(str(p, f)); }
        int status() { try { return Integer.parseInt(str(p, "Status")); } catch (Exception e) { return -1; } }
    }

    /** A refusal: turned into {"result":{code,message}} by the dispatcher. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        ApiError(String code, String msg) { super(msg); this.code = code; }
    }
    static ApiError fail(String code, String msg) { return new ApiError(code, msg); }

    // ---------------------------------------------------------------- public API

    /** Starts the server once per JVM, sets system property cdc.backend and returns the base URL. */
    public static synchronized String start() { return start(0); }

    static synchronized String start(int port) {
        if (server != null) return baseUrl;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; }));
            // Started from a daemon thread so that the HTTP dispatcher thread (which inherits the
            // flag) is a daemon too and never keeps a test JVM alive.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
        System.setProperty("cdc.backend", baseUrl);
        reset();
        log("Backend stand-in listening on " + baseUrl);
        return baseUrl;
    }

    /** Drops all state (sessions, orders, OTPs, captchas, edits, log) and reloads the seed. The clock is kept. */
    public static synchronized void reset() {
        if (server == null) { start(); return; }
        String text = readSeed().replace("{base}", baseUrl);
        seed = new JsonParser().parse(text).getAsJsonObject();
        students.clear();
        otps.clear();
        outages.clear();
        LOG.clear();
        for (JsonElement e : seed.getAsJsonArray("students")) {
            Student s = new Student(e.getAsJsonObject());
            students.put(s.code(), s);
        }
        Lunch.seedHistory();
    }

    /** Fixes the server clock ("yyyy-MM-dd HH:mm:ss", also "yyyyMMddHHmmss" or "yyyy-MM-dd"); null = real clock. */
    public static void setNow(String when) {
        synchronized (BackendServer.class) {
            fixedNow = when == null ? null : parseTime(when.trim());
            if (seed != null) Lunch.seedHistory();
        }
    }

    /** The lines logged so far (SMS codes, e-mails, contact-us messages, push tokens...). */
    public static List<String> log() {
        synchronized (LOG) { return new ArrayList<>(LOG); }
    }

    public static void main(String[] args) throws InterruptedException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cdc.backend=" + url);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- helpers

    static LocalDateTime now() {
        LocalDateTime f = fixedNow;
        return f != null ? f : LocalDateTime.now().withNano(0);
    }

    static LocalDate today() { return now().toLocalDate(); }

    private static LocalDateTime parseTime(String s) {
        for (String pat : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try { return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(pat)); } catch (Exception ignored) { }
        }
        try { return LocalDate.parse(s).atStartOfDay(); } catch (Exception ignored) { }
        throw new IllegalArgumentException("setNow: expected yyyy-MM-dd HH:mm:ss, got " + s);
    }

    static void log(String line) {
        LOG.add(line);
        System.out.println("[backend] " + line);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Adds k=v unless v is null (so absent stays absent). */
    static void put(JsonObject o, String k, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, v.toString());
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readSeed() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ignored) { }
        Path p = Paths.get("stubs/backend/seed.json");
        try {
            return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found as resource nor at " + p.toAbsolutePath(), e);
        }
    }

    /** PROFILE as served: the stored fields plus the values that depend on orders and the clock. */
    static JsonObject profile(Student s) {
        JsonObject o = s.p.deepCopy();
        o.addProperty("NextMonthOrder", String.valueOf(Lunch.total(s, Lunch.thisMonth().plusMonths(1))));
        o.addProperty("SchoolCutOffDate", Lunch.thisMonth().atDay(Math.min(Lunch.cutoffDay(), Lunch.thisMonth().lengthOfMonth())).toString());
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    /** checksum recipe (field names, "S" appended), and whether student / session are checked. */
    private static final class Ep {
        final String[] recipe; final boolean student, session;
        Ep(boolean student, boolean session, String... recipe) { this.recipe = recipe; this.student = student; this.session = session; }
    }

    private static final Map<String, Ep> EPS = new HashMap<>();
    static {
        String sc = "student_code", sk = "session_key";
        EPS.put("/api/app/getAppVersion", new Ep(false, false, "device_type"));
        EPS.put("/api/app/getServerTime", new Ep(false, false));
        EPS.put("/api/member/checkAccountStatus", new Ep(true, false, sc));
        EPS.put("/api/member/getUserProfile", new Ep(true, false, sc, sk)); // session checked unless session_key=""
        EPS.put("/api/member/login", new Ep(true, false, sc, "password"));
        EPS.put("/api/app/getCaptcha", new Ep(true, false, sc));
        EPS.put("/api/app/checkCaptcha", new Ep(true, false, sc, "captcha_code"));
        EPS.put("/api/member/sendOTP", new Ep(false, false, "phone"));
        EPS.put("/api/member/register", new Ep(true, false, sc, "email", "phone", "password", "otp"));
        EPS.put("/api/member/forgetPassword", new Ep(true, false, sc, "email"));
        EPS.put("/api/member/getInboxMessage", new Ep(true, true, sc, sk));
        EPS.put("/api/member/setInboxMessageStatus", new Ep(true, true, sc, sk, "message_id", "is_read"));
        EPS.put("/api/app/setPushToken", new Ep(true, true, sc, sk, "push_token", "token_type"));
        EPS.put("/api/member/getUserSetting", new Ep(true, true, sc, sk));
        EPS.put("/api/member/setUserSetting", new Ep(true, true, sc, sk, "lang_code", "message_notice", "bill_notice"));
        EPS.put("/api/member/getLanding", new Ep(true, true, sc, sk));
        EPS.put("/api/member/getPopupMessage", new Ep(true, true, sc, sk));
        EPS.put("/api/menu/getList", new Ep(true, true, sc, sk, "year", "month", "selected_only"));
        EPS.put("/api/menu/saveChoices", new Ep(true, true, sc, sk, "year", "month"));
        EPS.put("/api/menu/confirmChoices", new Ep(true, true, sc, sk, "year", "month"));
        EPS.put("/api/menu/getPaymentInfo", new Ep(true, true, sc, sk, "year", "month"));
        EPS.put("/api/menu/getHistory", new Ep(true, true, sc, sk, "year", "month"));
        EPS.put("/api/app/getAppStaticContent", new Ep(false, false, "category", "data_key"));
        EPS.put("/api/app/getFaq", new Ep(false, false));
        EPS.put("/api/app/getHealthyTips", new Ep(false, false));
        EPS.put("/api/member/contactUs", new Ep(true, true, sc, sk, "title", "content", "email"));
        EPS.put("/api/member/setUserProfile", new Ep(true, true, sc, sk, "old_password", "new_password", "email", "phone"));
        EPS.put("/api/member/logout", new Ep(true, true, sc, sk));
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if ("GET".equals(method) && path.equals("/pay")) {
                String html;
                synchronized (BackendServer.class) { html = Lunch.payPage(parseForm(ex.getRequestURI().getRawQuery())); }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (EPS.containsKey(path)) {
                if (!"POST".equals(method)) { sendJson(ex, 405, error("4050", "Use POST for " + path)); return; }
                Integer outage = outages.get(path.substring(path.lastIndexOf('/') + 1));
                if (outage != null) {
                    if (outage > 0) ex.sendResponseHeaders(outage, -1);
                    return;
                }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject out;
                synchronized (BackendServer.class) { out = api(path, body); }
                sendJson(ex, 200, out);
            } else {
                sendJson(ex, 404, error("4040", "Not found: " + path));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { sendJson(ex, 500, error("9999", "Internal error: " + t)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static JsonObject error(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", msg);
        r.addProperty("sys_message", msg);
        JsonObject o = new JsonObject();
        o.add("result", r);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = error("1000", "Success");
        if (data != null) o.add("data", data);
        return o;
    }

    /** Parses, checks checksum / student / session, then runs the endpoint. */
    private static JsonObject api(String path, String body) {
        try {
            Map<String, String> f;
            JsonObject json = null;
            if (path.endsWith("/saveChoices")) {
                try { json = new JsonParser().parse(body).getAsJsonObject(); } catch (Exception e) { throw fail("1001", "The request body must be a JSON object."); }
                f = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : json.entrySet())
                    if (e.getValue().isJsonPrimitive()) f.put(e.getKey(), e.getValue().getAsString());
            } else {
                f = parseForm(body);
            }
            Ep ep = EPS.get(path);
            StringBuilder recipe = new StringBuilder();
            for (String k : ep.recipe) recipe.append(f.get(k)); // a missing field counts as "null", like the app
            if (!sha256(recipe + SALT).equals(f.get("checksum")))
                throw fail("1002", "Invalid checksum. The request could not be verified.");
            Student s = null;
            if (ep.student) {
                s = f.get("student_code") == null ? null : students.get(f.get("student_code"));
                if (s == null) throw fail("2001", "Student code not found.");
            }
            String sk = f.get("session_key");
            if (ep.session || (path.endsWith("/getUserProfile") && !"".equals(sk))) {
                if (s.session == null || !s.session.equals(sk))
                    throw fail("2005", "Your session has expired. Please log in again.");
            }
            return ok(dispatch(path.substring(path.lastIndexOf('/') + 1), s, f, json));
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        }
    }

    private static JsonElement dispatch(String name, Student s, Map<String, String> f, JsonObject json) {
        switch (name) {
            case "getAppVersion": {
                if (!"ANDROID".equalsIgnoreCase(f.get("device_type"))) throw fail("1001", "Unsupported device type.");
                return seed.getAsJsonObject("app_version").deepCopy();
            }
            case "getServerTime": {
                JsonObject o = new JsonObject();
                o.addProperty("server_time", now().format(TS));
                return o;
            }
            case "checkAccountStatus": {
                JsonObject o = new JsonObject();
                o.addProperty("status", String.valueOf(s.status()));
                o.addProperty("description", s.status() >= 2 ? "Registered" : s.status() == 1 ? "Pending registration" : "Not registered");
                o.addProperty("is_logged_in", s.session != null ? "Y" : "N");
                return o;
            }
            case "getUserProfile": return profile(s);
            case "login": {
                if (s.status() < 2 || s.status() > 6) throw fail("2003", "This account has not been registered yet. Please register first.");
                if (s.password == null || !s.password.equals(f.get("password"))) throw fail("2002", "Incorrect student code or password.");
                s.session = token(32);
                JsonObject o = profile(s);
                o.addProperty("session_key", s.session);
                return o;
            }
            case "getCaptcha": {
                s.captcha = captchaCode();
                JsonObject o = new JsonObject();
                o.addProperty("image", Base64.getEncoder().encodeToString(captchaPng(s.captcha)));
                o.addProperty("code", s.captcha);
                return o;
            }
            case "checkCaptcha":
                if (s.captcha == null || !s.captcha.equals(f.get("captcha_code"))) throw fail("2007", "The verification code is incorrect.");
                return null;
            case "sendOTP": {
                String phone = f.get("phone");
                if (phone == null || phone.trim().isEmpty()) throw fail("1001", "Please enter a phone number.");
                String otp = String.format("%06d", RND.nextInt(1_000_000));
                otps.put(phone, otp);
                log("SMS to " + phone + ": your code is " + otp);
                JsonObject o = new JsonObject();
                o.addProperty("response_id", token(12));
                o.addProperty("state", "SENT");
                o.addProperty("desc", "The verification code has been sent.");
                return o;
            }
            case "register": {
                if (s.status() >= 2) throw fail("2004", "This account has already been registered. Please log in.");
                String email = f.get("email"), phone = f.get("phone"), pwd = f.get("password"), otp = f.get("otp");
                if (blank(email) || blank(phone) || blank(pwd)) throw fail("1001", "Email, phone and password are required.");
                if (otp == null || !otp.equals(otps.get(phone))) throw fail("2006", "The SMS verification code is incorrect or has expired.");
                otps.remove(phone);
                s.password = pwd;
                s.p.addProperty("Email", email);
                s.p.addProperty("Phone", phone);
                s.p.addProperty("Status", "2");
                log("Registered " + s.code() + " (" + email + ", " + phone + ")");
                return null;
            }
            case "forgetPassword": {
                String email = f.get("email");
                if (s.status() < 2 || email == null || !email.equalsIgnoreCase(str(s.p, "Email")))
                    throw fail("2008", "The student code and email address do not match a registered account.");
                log("Email to " + email + ": password reset instructions for student " + s.code());
                return null;
            }
            case "getInboxMessage": return s.inbox.deepCopy();
            case "setInboxMessageStatus": {
                for (JsonElement e : s.inbox) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "message_id").equals(f.get("message_id"))) {
                        m.addProperty("is_read", "N".equalsIgnoreCase(f.get("is_read")) ? "0" : "1");
                        return null;
                    }
                }
                throw fail("3004", "Message not found.");
            }
            case "setPushToken": {
                if (blank(f.get("push_token"))) throw fail("1001", "push_token is required.");
                s.pushToken = f.get("push_token");
                log("Push token for " + s.code() + " (" + f.get("token_type") + "): " + s.pushToken);
                return null;
            }
            case "getUserSetting": return s.setting.deepCopy();
            case "setUserSetting": {
                String lang = f.get("lang_code"), mn = f.get("message_notice"), bn = f.get("bill_notice");
                if (!"tc".equals(lang) && !"en".equals(lang)) throw fail("1001", "lang_code must be tc or en.");
                if (!yn(mn) || !yn(bn)) throw fail("1001", "message_notice and bill_notice must be Y or N.");
                s.setting.addProperty("lang_code", lang);
                s.setting.addProperty("message_notice", mn);
                s.setting.addProperty("bill_notice", bn);
                return null;
            }
            case "getPopupMessage": {
                JsonArray out = new JsonArray(); // popups whose inbox message is still unread
                for (JsonElement e : s.popups) {
                    String id = str(e.getAsJsonObject(), "inbox_message_id");
                    boolean unread = id == null;
                    for (JsonElement m : s.inbox)
                        if (id != null && id.equals(str(m.getAsJsonObject(), "message_id"))) unread = "0".equals(str(m.getAsJsonObject(), "is_read"));
                    if (unread) out.add(e.deepCopy());
                }
                return out;
            }
            case "logout": s.session = null; return null;
            case "contactUs": {
                if (blank(f.get("title")) || blank(f.get("content"))) throw fail("1001", "Please enter a subject and a message.");
                log("Contact us from " + s.code() + " <" + f.get("email") + ">: " + f.get("title") + " | " + f.get("content"));
                return null;
            }
            case "setUserProfile": {
                String oldP = f.get("old_password"), newP = f.get("new_password"), email = f.get("email"), phone = f.get("phone");
                boolean oldOk = s.password != null && s.password.equals(oldP);
                if (!blank(newP) && !oldOk) throw fail("2009", "The current password is incorrect.");
                if (!blank(oldP) && !oldOk) throw fail("2009", "The current password is incorrect.");
                if (!blank(newP)) s.password = newP;
                if (!blank(email)) s.p.addProperty("Email", email);
                if (!blank(phone)) s.p.addProperty("Phone", phone);
                log("Profile of " + s.code() + " updated" + (blank(newP) ? "" : " (password changed)"));
                return null;
            }
            case "getHealthyTips": return seed.getAsJsonObject("healthy_tips").deepCopy();
            case "getFaq": return seed.getAsJsonArray("faq").deepCopy();
            case "getAppStaticContent": {
                JsonArray out = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("static_contents")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "category").equals(f.get("category")) && str(c, "data_key").equals(f.get("data_key"))) out.add(c.deepCopy());
                }
                return out;
            }
            case "getList": return Lunch.getList(s, f);
            case "saveChoices": return Lunch.saveChoices(s, json);
            case "confirmChoices": return Lunch.confirmChoices(s, f);
            case "getPaymentInfo": return Lunch.paymentInfo(s, f);
            case "getHistory": return Lunch.history(s, f);
            case "getLanding": return Lunch.landing(s);
            default: throw fail("4040", "Not implemented: " + name);
        }
    }

    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }
    private static boolean yn(String v) { return "Y".equals(v) || "N".equals(v); }

    private static String token(int hexChars) {
        StringBuilder b = new StringBuilder();
        while (b.length() < hexChars) b.append(Integer.toHexString(RND.nextInt(16)));
        return b.toString();
    }

    // ---------------------------------------------------------------- images

    /** A small solid-colour PNG whose colour is derived from the name. */
    private static byte[] png(String name) {
        return PNG_CACHE.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int y = 0; y < 180; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, rgb);
            return encode(img);
        });
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // 5x7 pixel glyphs (one hex byte per row), so the captcha needs no installed fonts.
    private static final String GLYPHS =
            "2:0E11010204081F 3:1F02040201110E 4:02060A121F0202 5:1F101E0101110E 6:0608101E11110E 7:1F010204080808 " +
            "8:0E11110E11110E 9:0E11110F01020C A:0E1111111F1111 C:0E11101010110E E:1F10101E10101F F:1F10101E101010 " +
            "H:1111111F111111 K:11121418141211 M:111B1515111111 N:11111915131111 P:1E11111E101010 R:1E11111E141211 " +
            "T:1F040404040404 W:1111111515150A X:11110A040A1111 Y:11110A04040404";
    private static final Map<Character, int[]> FONT = new HashMap<>();
    static {
        for (String g : GLYPHS.split(" ")) {
            int[] rows = new int[7];
            for (int i = 0; i < 7; i++) rows[i] = Integer.parseInt(g.substring(2 + 2 * i, 4 + 2 * i), 16);
            FONT.put(g.charAt(0), rows);
        }
    }

    private static String captchaCode() {
        List<Character> chars = new ArrayList<>(FONT.keySet());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) b.append(chars.get(RND.nextInt(chars.size())));
        return b.toString();
    }

    /** PNG showing the code in dark pixel letters on a light background, with a little noise. */
    private static byte[] captchaPng(String code) {
        int scale = 5, w = 160, h = 56;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0xF2F2F2);
        for (int i = 0; i < 250; i++) img.setRGB(RND.nextInt(w), RND.nextInt(h), 0xB0B0C8);
        for (int c = 0; c < code.length(); c++) {
            int[] rows = FONT.get(code.charAt(c));
            int ox = 10 + c * 37, oy = 8 + RND.nextInt(8), ink = 0x203060 + RND.nextInt(0x40) * 0x10000;
            for (int r = 0; r < 7; r++)
                for (int col = 0; col < 5; col++)
                    if ((rows[r] >> (4 - col) & 1) == 1)
                        for (int dy = 0; dy < scale; dy++) for (int dx = 0; dx < scale; dx++)
                            img.setRGB(ox + col * scale + dx, oy + r * scale + dy, ink);
        }
        return encode(img);
    }
}
