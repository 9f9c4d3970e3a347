// Test stand-in for the SDK's server (tests and the README example only; it never ships in the SDK).
// One in-process server, JDK only (com.sun.net.httpserver), with the same handlers on plain HTTP and on TLS
// (keystore: the javax.net.ssl.trustStore file). This file holds the plumbing (GET/POST, query, form body,
// the "param" header, multipart) and the account side: registration, codes, password/SMS login, tokens,
// auth codes, user info and avatar upload. It answers from what it was sent; StubContent serves the
// data-file side (float menu, messages, gifts, pages, images).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Path of the statistics endpoint; SdkConfig.reportUrl points here. */
    public static final String REPORT_PATH = "/api/v2/egame/online_sdk/report.json";

    // error codes the SDK maps (see the callers in egame.terminal.usersdk.ui)
    static final int BAD_FORMAT = -5, PHONE_EXISTS = -100003, PHONE_UNKNOWN = -100004, WRONG_CODE = -100005,
            NO_ACCOUNT = -10012, WRONG_PASSWORD = -10013, BAD_TOKEN = -10001;

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private HttpServer http;
    private HttpsServer https;
    private final StubContent content;
    private final Random random = new Random();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();   // by phone
    private final Map<String, Account> tokens = new HashMap<>();     // access tokens and auth codes
    private final Map<String, String> codes = new HashMap<>();       // "phone/type" -> verification code
    private final Map<String, String> lastCodes = new HashMap<>();   // phone -> last code issued
    final Map<String, byte[]> avatars = new HashMap<>();             // "/avatar/..." -> uploaded bytes
    private int nextUid = 10001;

    static final class Account {
        String uid, phone, password, imsi, nickname, headUrl;
    }

    private StubServer() throws IOException {
        content = new StubContent(this);
    }

    /** Starts a new stand-in on free loopback ports, plain HTTP on one and TLS on the other. */
    public static StubServer start() throws Exception {
        StubServer s = new StubServer();
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        s.https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[] {s.http, s.https}) {
            server.createContext("/", s::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        return s;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Stand-in only: the last verification code issued for this phone (any type), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Stand-in only: how many requests arrived for this path (without the query). */
    public synchronized int requestCount(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    String base() {
        return "http://127.0.0.1:" + httpPort();
    }

    private static SSLContext tls() throws Exception {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // no provider named: under Robolectric, Conscrypt sits first and the JDK's own TLS engine fails to start
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- plumbing

    /** One request: its path, its parameters (query, then form body or multipart text, then the "param" header) and files. */
    static final class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            form(ex.getRequestHeaders().getFirst("param"));
        }

        private void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int e = pair.indexOf('=');
                String k = e > 0 ? decode(pair.substring(0, e)) : null;
                if (k != null && (p.get(k) == null || p.get(k).isEmpty())) p.put(k, decode(pair.substring(e + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                String value = part.substring(h + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) files.put(m.group(1), bytes);
                else p.putIfAbsent(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** A reply: status, content type and body. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(Object j) {
            return new Res(200, "application/json;charset=utf-8", j.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String h) {
            return new Res(200, "text/html;charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** JSON text that is put into other JSON as is. */
    static final class Json {
        final String text;

        Json(String text) {
            this.text = text;
        }

        public String toString() {
            return text;
        }
    }

    static Json obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(value(kv[i])).append(':').append(value(kv[i + 1]));
        }
        return new Json(sb.append('}').toString());
    }

    static Json arr(List<?> items) {
        StringBuilder sb = new StringBuilder("[");
        for (Object o : items) sb.append(sb.length() > 1 ? "," : "").append(value(o));
        return new Json(sb.append(']').toString());
    }

    private static String value(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean || v instanceof Json) return v.toString();
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c)); // keeps bodies ASCII
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static Json ok(Object ext) {
        return obj("code", 0, "text", "success", "ext", ext);
    }

    static Json fail(int code, String text) {
        return obj("code", code, "text", text);
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                counts.merge(r.path, 1, Integer::sum);
                res = route(r);
            }
        } catch (Exception e) {
            res = new Res(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (res == null) res = new Res(404, "application/json", fail(-404, "not found").toString().getBytes());
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    // ---------------------------------------------------------------- account endpoints

    private Res route(Req r) throws Exception {
        switch (r.path) {
            case "/api/v1/user/check_account.json":
                return Res.json(ok(obj("is_exist", accounts.containsKey(r.get("user_account")) ? 1 : 0)));
            case "/api/v1/user/valid/get_code.json":
                return Res.json(issueCode(r.get("phone"), r.get("type")));
            case "/api/v1/user/valid/verify_code.json": {
                boolean good = codeMatches(r.get("phone"), r.get("type"), r.get("check_code"));
                return Res.json(obj("code", good ? 0 : WRONG_CODE, "text", good ? "success" : "wrong code", "ext", obj("main", good)));
            }
            case "/api/v1/user/register.json":
                return Res.json(register(r));
            case "/api/v1/user/info/find_password_by_phone.json":
                return Res.json(resetPassword(r));
            case "/api/v1/user/register/sms/channel.json":
                return Res.json(ok(obj("mobile", "1065800", "telecom", "1065900", "unicom", "1065500")));
            case "/api/v1/user/register/sms/search.json":
                return Res.json(smsSearch(r.get("imsi")));
            case "/oauth/access_token":
                return Res.json(passwordLogin(r));
            case "/oauth/sdk_login":
            case "/oauth/sso_login": {
                Account a = user(r);
                if (a == null) return Res.json(fail(BAD_TOKEN, "invalid token"));
                String code = newSecret("ac");
                tokens.put(code, a);
                String uri = r.get("redirect_uri");
                return Res.json(ok(uri.isEmpty() ? obj("code", code)
                        : obj("code", code, "redirect_uri", uri + (uri.contains("?") ? "&" : "?") + "code=" + code)));
            }
            case "/oauth/token": {
                // the token sits at the top level here
                Account a = "authorization_code".equals(r.get("grant_type")) ? tokens.get(r.get("code")) : null;
                if (a == null) return Res.json(fail(BAD_TOKEN, "invalid code"));
                String t = issueToken(a);
                return Res.json(obj("code", 0, "access_token", t, "expires_in", 7200, "refresh_token", "r" + t,
                        "user_id", a.uid, "scope", "all"));
            }
            case "/oauth/token/login":
                return Res.json(user(r) == null ? fail(BAD_TOKEN, "invalid token") : fail(0, "success"));
            case "/api/v1/user/info.json": {
                Account a = user(r);
                if (a == null) return Res.json(fail(BAD_TOKEN, "invalid token"));
                List<Json> users = new ArrayList<>();
                users.add(obj("id", Integer.parseInt(a.uid), "name", a.phone, "nickname", a.nickname, "phone", a.phone,
                        "province", "", "city", "", "birthday", "", "school", "", "company", "",
                        "head_url", a.headUrl != null ? a.headUrl : base() + "/img/avatar.png", "sex", 1, "age", 0, "status", 1));
                return Res.json(ok(arr(users)));
            }
            case "/api/v1/sns/user/image/upload.json":
                return Res.json(upload(r));
            case REPORT_PATH:
                return Res.json(fail(0, "success"));
            default:
                if (avatars.containsKey(r.path)) return new Res(200, "image/png", avatars.get(r.path));
                return content.route(r);
        }
    }

    /** The account whose token (or auth code) the request carries: access_token, token or the "param" header. */
    Account user(Req r) {
        String t = r.get("access_token");
        return tokens.get(t.isEmpty() ? r.get("token") : t);
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private Json issueCode(String phone, String type) {
        if (!validPhone(phone) || !(type.equals("102") || type.equals("103"))) return fail(BAD_FORMAT, "bad phone or type");
        if (type.equals("102") && accounts.containsKey(phone)) return fail(PHONE_EXISTS, "phone exists");
        if (type.equals("103") && !accounts.containsKey(phone)) return fail(PHONE_UNKNOWN, "phone not registered");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        lastCodes.put(phone, code);
        return fail(0, "success");
    }

    private boolean codeMatches(String phone, String type, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone + "/" + type));
    }

    private Json register(Req r) {
        String phone = r.get("username"), password = r.get("password");
        if (!validPhone(phone) || password.length() < 6 || password.length() > 16) return fail(BAD_FORMAT, "bad format");
        if (accounts.containsKey(phone)) return fail(PHONE_EXISTS, "phone exists");
        if (!codeMatches(phone, "102", r.get("check_code"))) return fail(WRONG_CODE, "wrong code");
        codes.remove(phone + "/102");
        Account a = newAccount(phone, password);
        a.imsi = r.get("imsi");
        return ok(obj("user_id", a.uid));
    }

    private Json resetPassword(Req r) {
        String phone = r.get("phone"), password = r.get("password");
        Account a = accounts.get(phone);
        if (a == null) return fail(PHONE_UNKNOWN, "phone not registered");
        if (!codeMatches(phone, "103", r.get("check_code"))) return fail(WRONG_CODE, "wrong code");
        if (password.length() < 6 || password.length() > 16) return fail(BAD_FORMAT, "bad password");
        codes.remove(phone + "/103");
        a.password = password;
        return ok(token(a));
    }

    private Json passwordLogin(Req r) {
        if (!"password".equals(r.get("grant_type"))) return fail(BAD_FORMAT, "unsupported grant_type");
        Account a = accounts.get(r.get("username"));
        if (a == null) return fail(NO_ACCOUNT, "no such account");
        if (!a.password.equals(r.get("password"))) return fail(WRONG_PASSWORD, "wrong password");
        return ok(token(a));
    }

    /** One-key SMS: no SMS reaches the stand-in, so the account for this IMSI is found or registered here. */
    private Json smsSearch(String imsi) {
        if (imsi.isEmpty()) return ok(obj("code", BAD_FORMAT));
        Account a = null;
        for (Account x : accounts.values()) if (imsi.equals(x.imsi)) a = x;
        String digits = ("0000000000" + imsi.replaceAll("\\D", ""));
        String phone = validPhone(imsi) ? imsi : "1" + digits.substring(digits.length() - 10);
        if (a == null) a = accounts.get(phone);
        boolean known = a != null;
        if (!known) {
            a = newAccount(phone, newSecret("p"));
            a.imsi = imsi;
        }
        return ok(obj("code", known ? -202 : 0, "phone", a.phone, "token_info", token(a)));
    }

    private Json upload(Req r) {
        Account a = user(r);
        if (a == null) return fail(BAD_TOKEN, "invalid token");
        byte[] img = r.files.get("img");
        if (img == null || img.length == 0) return fail(BAD_FORMAT, "no img");
        String path = "/avatar/" + a.uid + "-" + (avatars.size() + 1) + ".png";
        avatars.put(path, img);
        a.headUrl = base() + path;
        List<String> urls = new ArrayList<>();
        urls.add(a.headUrl);
        return ok(arr(urls));
    }

    private Account newAccount(String phone, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.phone = phone;
        a.password = password;
        a.nickname = "Player" + phone.substring(phone.length() - 4);
        accounts.put(phone, a);
        return a;
    }

    private String newSecret(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String issueToken(Account a) {
        String t = newSecret("t");
        tokens.put(t, a);
        return t;
    }

    private Json token(Account a) {
        String t = issueToken(a);
        return obj("access_token", t, "expires_in", 7200, "refresh_token", "r" + t, "user_id", a.uid, "scope", "all");
    }

    /** Runs the stand-in alone: prints its ports and serves until the process is ended. */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server: http 127.0.0.1:" + s.httpPort() + "  https localhost:" + s.httpsPort());
        Thread.currentThread().join();
    }
}
