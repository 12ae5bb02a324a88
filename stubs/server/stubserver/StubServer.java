package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API servers, on 127.0.0.1: one process that answers the paths the app's
 * API classes call, from data it keeps in memory (what a request writes, a later read returns).
 * Each part of the app adds its paths in its own class (AccountPart, ConfigPart...).
 *
 * <p>The app finds it through the system property quavivik.stub.port (see stubs/README.md).
 * Answers are {"status":0,"message":"","data":...}; a refused call has a non-zero status.
 */
public final class StubServer {

    /** What a part answers for one path. */
    public interface Handler {
        Object handle(Request request);
    }

    /** One received call: method, path, the path's "*" parts, query and body parameters, token. */
    public static final class Request {
        public final String method;
        public final String path;
        public final List<String> pathArgs;
        public final Map<String, String> params;
        public final String token;

        Request(String method, String path, List<String> pathArgs, Map<String, String> params, String token) {
            this.method = method;
            this.path = path;
            this.pathArgs = pathArgs;
            this.params = params;
            this.token = token;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private HttpsServer https;
    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Object> parts = new HashMap<>();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server with all its parts on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer server = new StubServer(http);
        server.add(new AccountPart());
        server.add(new ConfigPart());
        server.add(new PayPart());
        server.add(new TaskPart());
        server.add(new SubtaskPart());
        server.add(new LessonPart());
        server.add(new WebPart());
        server.add(new CirclePart());
        server.add(new HomePart());
        server.add(new SyncPart());
        server.add(new MePart());
        server.add(new UpdatePart());
        server.add(new KitPart());
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    /** Starts the server on a free port and points the app at it (the setting quavivik.stub.port). */
    public static StubServer startForApp() throws IOException {
        // Later starts in the same JVM take the port of the first, so that whatever the app kept of
        // its host from an earlier test still reaches this server.
        String port = System.getProperty("quavivik.stub.port", "0");
        StubServer server;
        try {
            server = start(Integer.parseInt(port));
        } catch (java.net.BindException e) {
            server = start(0);
        }
        System.setProperty("quavivik.stub.port", String.valueOf(server.getPort()));
        try {
            server.listenTls(Integer.parseInt(System.getProperty("quavivik.stub.tlsport", "0")));
        } catch (java.net.BindException e) {
            server.listenTls(0);
        }
        System.setProperty("quavivik.stub.tlsport", String.valueOf(server.https.getAddress().getPort()));
        return server;
    }

    /**
     * Also answers on a TLS port of 127.0.0.1, with the self-signed certificate of
     * stubs/server/stub-tls.p12 (password "stubpass"; the test runs trust it as their trust store).
     */
    public void listenTls(int port) throws IOException {
        try {
            char[] pass = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/server/stub-tls.p12")) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-tls");
            t.setDaemon(true);
            return t;
        }));
        https.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
    }

    /** The part of this class, for a test's own calls (e.g. marking content paid). */
    @SuppressWarnings("unchecked")
    public <T> T part(Class<T> type) {
        return (T) parts.get(type);
    }

    private void add(Part part) {
        parts.put(part.getClass(), part);
        part.register(this);
    }

    /** A part registers its paths; "*" in a pattern stands for one path segment. */
    interface Part {
        void register(StubServer server);
    }

    void route(String method, String pattern, Handler handler) {
        String regex = Pattern.quote(pattern).replace("*", "\\E([^/]+)\\Q");
        routes.add(new Route(method, Pattern.compile(regex + "/?"), handler));
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "");
        answer.put("data", data);
        return answer;
    }

    /** A list answer: {"data":{"totalCount":total,"data":[items]}}. */
    public static Map<String, Object> list(List<?> items, int total) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalCount", total);
        data.put("data", items);
        return ok(data);
    }

    public static Map<String, Object> fail(int status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseBody(exchange, params);
            Object answer = null;
            int code = 404;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(method) && m.matches()) {
                    List<String> args = new ArrayList<>();
                    for (int i = 1; i <= m.groupCount(); i++) {
                        args.add(URLDecoder.decode(m.group(i), "UTF-8"));
                    }
                    answer = route.handler.handle(new Request(method, path, args, params, token(exchange, params)));
                    code = 200;
                    break;
                }
            }
            System.out.println("stub-server: " + method + " " + exchange.getRequestURI() + " -> " + code);
            byte[] body = answer instanceof byte[] ? (byte[]) answer // a file (UpdatePart's apk, KitPart's zips)
                    : GSON.toJson(answer != null ? answer : fail(code, "no such path")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The offline login page (another origin) reads the pass answers
            exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The caller's token: the Access-Token header, a bearer header, or a token parameter. */
    private static String token(HttpExchange exchange, Map<String, String> params) {
        String token = exchange.getRequestHeaders().getFirst("Access-Token");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null && auth != null) {
            token = auth.replaceFirst("^(?i)bearer\\s+", "");
        }
        if (token == null) {
            token = params.containsKey("access_token") ? params.get("access_token") : params.get("token");
        }
        return token;
    }

    private static void parseBody(HttpExchange exchange, Map<String, String> params) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        if (body.isEmpty()) {
            return;
        }
        if (type != null && type.contains("json")) {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (type.contains("multipart/form-data")) {
            // a file part gives its field the file's name, "<field>_size" its length in bytes and
            // "<field>_bytes" its bytes (one ISO-8859-1 char a byte)
            Matcher part = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n([\\s\\S]*?)\r\n--")
                    .matcher(new String(raw, StandardCharsets.ISO_8859_1));
            while (part.find()) {
                params.put(part.group(1), new String(part.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                params.put(part.group(1) + "_size", String.valueOf(part.group(3).length()));
                params.put(part.group(1) + "_bytes", part.group(3));
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Runs the server alone: {@code java stubserver.StubServer [port]} (0 or none: a free port). */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub-server listening on " + server.getUrl()
                + " (run the app with -Dquavivik.stub.port=" + server.getPort() + ")");
        Thread.currentThread().join();
    }
}
