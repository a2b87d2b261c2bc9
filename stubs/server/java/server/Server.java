/*
 * Stands in for the app's own server (UrlConfig.urlPrefix(): accounts, sync, content, collection, and the
 * feedback service that the feedback SDK's stand-in calls) and for the file hosts its lists name (theme zips,
 * covers, background images). Listens on the loopback address only. stubs/server/README.md says how to start
 * it and how the app is pointed at it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {

    /** An answer of success:false with this message (HTTP 200, as the client reads it). */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** A reply other than a JSON object: a file or a script. */
    record Body(String type, byte[] bytes) {
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final File stateDir;
    final Content content;
    final Accounts accounts;
    final Rows rows;
    final TradePassword tradePassword;
    final Uploads uploads;

    private Server(int port, File dataDir, File stateDir) throws IOException {
        this.stateDir = stateDir != null ? stateDir : Files.createTempDirectory("server-state").toFile();
        this.stateDir.mkdirs();
        JsonObject conf = JsonParser.parseString(Files.readString(new File(dataDir, "server.json").toPath())).getAsJsonObject();
        content = new Content(dataDir);
        File saved = new File(this.stateDir, "state.json");
        State state = saved.exists() ? GSON.fromJson(Files.readString(saved.toPath()), State.class) : new State();
        accounts = new Accounts(this, state, conf);
        rows = new Rows(this, state);
        tradePassword = new TradePassword(this, dataDir);
        uploads = new Uploads(this, accounts);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        log("listening on " + address() + ", state in " + this.stateDir);
    }

    /** Starts a server; port 0 takes a free one. dataDir holds the served data (stubs/server/data). */
    public static Server start(int port, File dataDir, File stateDir) throws IOException {
        return new Server(port, dataDir, stateDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public File stateDir() {
        return stateDir;
    }

    /** The access token the app sends while nobody is logged in; calls with it act for the device. */
    public Server guestToken(String token) {
        accounts.guestToken = token;
        return this;
    }

    /**
     * Points this JVM's http traffic at the server as its proxy (http.proxyHost/http.proxyPort) and, with
     * -Djava.protocol.handler.pkgs=server.net, its https traffic too (server.net.https.Handler).
     */
    public Server route() {
        System.setProperty("http.proxyHost", http.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
    }

    /** Written to stdout and to server.log in the state dir. */
    void log(String line) {
        String text = LocalDateTime.now().withNano(0) + " " + line;
        System.out.println("[server] " + text);
        try {
            Files.writeString(new File(stateDir, "server.log").toPath(), text + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("[server] cannot write the log: " + e);
        }
    }

    /** Keeps users, tokens and rows in state.json so that a restart with the same state dir goes on. */
    void save(State state) {
        try {
            Files.writeString(new File(stateDir, "state.json").toPath(), GSON.toJson(state), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log("cannot save the state: " + e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = uri.getHost();
            String proto = ex.getRequestHeaders().getFirst("X-Forwarded-Proto");
            String origin = (proto != null ? proto : "http") + "://" + host;
            Map<String, String> p = params(uri.getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    p.putAll(params(new String(body, StandardCharsets.UTF_8)));
                }
            }
            synchronized (this) {
                Uploads.Reply upload = "POST".equals(ex.getRequestMethod())
                        ? uploads.handle(uri.getPath(), type, ex.getRequestHeaders().getFirst("Authorization"), body) : null;
                if (upload != null) status = upload.status();
                answer = upload != null ? upload.json() : dispatch(uri.getPath(), p, origin);
            }
            if (answer == null) {
                status = 404;
                answer = failure("Not found: " + uri.getPath());
            }
        } catch (Fail f) {
            answer = failure(f.getMessage());
        } catch (RuntimeException e) {
            log("error: " + e);
            status = 500;
            answer = failure(String.valueOf(e));
        }
        Body body = answer instanceof Body b ? b
                : new Body("application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", body.type());
        ex.sendResponseHeaders(status, body.bytes().length == 0 ? -1 : body.bytes().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body.bytes());
        }
    }

    private Object dispatch(String path, Map<String, String> p, String origin) {
        switch (path) {
            case "/vcode/send": return accounts.sendVcode(p);
            case "/vcode/check": return accounts.checkVcode(p);
            case "/user/register": return accounts.register(p, false);
            case "/user/register/v2": return accounts.register(p, true);
            case "/user/login/v2": return accounts.login(p);
            case "/oauth/token": return accounts.refresh(p);
            case "/user/info": return accounts.info(p);
            case "/user/update": return accounts.update(p);
            case "/user/change/password": return accounts.changePassword(p);
            case "/user/findpass/v2": return accounts.findPassword(p);
            case "/user/isused": return accounts.isUsed(p);
            case "/user/upload/token": return accounts.uploadToken(p);
            case "/user/export": return rows.export(accounts.user(p), p);
            case "/user/reset2": return rows.reset(accounts.user(p));
            case "/sync/push": return rows.push(accounts.owner(p), p);
            case "/proxy/query/v2": return rows.query(accounts.owner(p), p);
            case "/proxy/query": accounts.owner(p); return content.systemMessages(p);
            case "/statistics/collection":
                if (p.containsKey("access_token")) accounts.owner(p);
                return collect("statistics", p);
            case "/device/update": accounts.owner(p); return collect("device", p);
            case "/userdevice/update": accounts.owner(p); return collect("userdevice", p);
            case "/collect/appinfo":
                if (p.containsKey("access_token")) accounts.owner(p);
                return collect("appinfo", p);
            case "/push/click": return collect("pushclick", p);
            case "/feedback": return feedback(p);
            case "/themes": return content.themes(origin);
            case "/background/get": return content.backgrounds();
            case "/promotion/tips": return content.promotions("tips");
            case "/promotion/ads": return content.promotions("ads");
            case "/webview/js": return content.webviewJs(origin);
            case "/service.htm": return tradePassword.service(p);
            default: return content.file(path);
        }
    }

    /** Appends what a collection endpoint got to collected-<kind>.jsonl in the state dir. */
    JsonObject collect(String kind, Map<String, String> p) {
        JsonObject entry = new JsonObject();
        entry.addProperty("time", System.currentTimeMillis() / 1000);
        p.forEach(entry::addProperty);
        entry.remove("access_token");
        return append(kind, entry);
    }

    private JsonObject append(String kind, JsonObject entry) {
        try {
            Files.writeString(new File(stateDir, "collected-" + kind + ".jsonl").toPath(), GSON.toJson(entry) + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new Fail("cannot store: " + e);
        }
        log(kind + " stored");
        return ok();
    }

    /**
     * The feedback service: a message (content) or the contact details (contact, a JSON object) from a device
     * go to collected-feedback.jsonl; the answer carries the replies that feedback-replies.json in the state dir
     * holds for the device ({"<device>": [{"content": ..., "time": <seconds>}, ...]}).
     */
    private JsonObject feedback(Map<String, String> p) {
        String device = need(p, "device");
        JsonObject answer = ok();
        if (p.containsKey("content") || p.containsKey("contact")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("time", System.currentTimeMillis() / 1000);
            entry.addProperty("device", device);
            if (p.containsKey("contact")) {
                JsonObject contact = JsonParser.parseString(p.get("contact")).getAsJsonObject();
                contact.remove("access_token");
                entry.add("contact", contact);
            }
            if (p.containsKey("content")) entry.addProperty("content", p.get("content"));
            answer = append("feedback", entry);
        }
        JsonArray replies = new JsonArray();
        File held = new File(stateDir, "feedback-replies.json");
        try {
            if (held.exists()) {
                JsonElement mine = JsonParser.parseString(Files.readString(held.toPath())).getAsJsonObject().get(device);
                if (mine != null) replies = mine.getAsJsonArray();
            }
        } catch (IOException e) {
            throw new Fail("cannot read the replies: " + e);
        }
        answer.add("replies", replies);
        return answer;
    }

    /** Query string or form body; the client's GET parameters arrive unencoded, so a bad escape is kept as is. */
    static Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail("Missing parameter: " + key);
        return v;
    }

    /**
     * java server.Server [--port N] [--data DIR] [--state DIR] [--guest-token T]; port 0 (the default)
     * takes a free one, the data dir defaults to stubs/server/data.
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        Server s = start(Integer.parseInt(opt.getOrDefault("--port", "0")),
                new File(opt.getOrDefault("--data", "stubs/server/data")),
                opt.containsKey("--state") ? new File(opt.get("--state")) : null);
        if (opt.containsKey("--guest-token")) s.guestToken(opt.get("--guest-token"));
    }
}
