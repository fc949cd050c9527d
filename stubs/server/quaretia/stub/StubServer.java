/*
 * Stand-in for the Quaretia backend, which can't be had here. It answers the app's placeholder
 * hosts (pointed at this machine by -Djdk.net.hosts.file) over HTTP on port 80 and HTTPS on 443,
 * from data kept in memory, seeded from the JSON files in stubs/data: what a POST stores,
 * a later GET returns. Every answer carries the app's "StatusCode" field.
 */
package quaretia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** A route answers a request with a JSON element, a String, or raw bytes. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** Each group of routes registers its paths here. */
    public interface Routes {
        void register(StubServer server);
    }

    private static StubServer running;

    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public static final AtomicInteger inFlight = new AtomicInteger();
    public static volatile long lastAnswer;

    final Map<String, Route> routes = new HashMap<>();
    final Map<String, JsonArray> tables = new LinkedHashMap<>();
    /** Uploaded files by the path the app later asks for. */
    final Map<String, byte[]> files = new HashMap<>();
    final Gson gson = new Gson();

    public static synchronized StubServer start() throws Exception {
        if (running != null) return running;
        StubServer server = new StubServer();
        server.load(new File(System.getProperty("stub.data", "stubs/data")));
        for (Routes routes : new Routes[]{
                new LoginRoutes(),
                new FileRoutes(),
                new CircularRoutes(),
                new LeaveRoutes(),
                new TimetableRoutes(),
                new StudentLifeRoutes(),
                new MemberRoutes(),
                new TeacherHomeRoutes(),
                new CourseRoutes(),
                new StaffAttendanceRoutes(),
                new ClassWorkRoutes(),
                new ParentRoutes(),
                new StudentTestRoutes(),
                new AdminExamRoutes(),
        }) {
            routes.register(server);
        }
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 0), 50);
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        // The JDK's server refuses a path that starts with "//", as the app's file URLs do ("Bad request URI"):
        // ports 80 and 443 (TLS) take each connection, make the path's leading slashes one, and pass it on.
        InetAddress at = InetAddress.getByName(ip);
        ExecutorService pool = Executors.newCachedThreadPool();
        for (ServerSocket front : new ServerSocket[]{new ServerSocket(80, 50, at),
                server.tls().getServerSocketFactory().createServerSocket(443, 50, at)}) {
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket client = front.accept();
                        pool.execute(() -> relay(client, http.getAddress(), pool));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        running = server;
        return server;
    }

    /** Passes one request of the client's on to the server, its path's leading slashes made one, and the answer back. */
    private static void relay(Socket client, InetSocketAddress server, ExecutorService pool) {
        try (Socket c = client; Socket b = new Socket(server.getAddress(), server.getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int ch = in.read();
                if (ch < 0) return;
                head.write(ch);
            }
            String text = head.toString(StandardCharsets.ISO_8859_1).replaceFirst("^(\\S+ )/+", "$1/")
                    .replaceAll("(?im)^connection:.*\r\n", "").replaceFirst("\r\n\\z", "Connection: close\r\n\r\n");
            b.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try {
                    in.transferTo(b.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            b.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private SSLContext tls() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void load(File dir) throws IOException {
        Path files = dir.toPath().resolve("files");
        if (Files.isDirectory(files)) {
            try (Stream<Path> paths = Files.walk(files)) {
                for (Path p : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                    this.files.put(files.relativize(p).toString(), Files.readAllBytes(p));
                }
            }
        }
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(seeds);
        for (File f : seeds) {
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    table(e.getKey()).addAll(e.getValue().getAsJsonArray());
                }
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            Request request = new Request(exchange);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            Route route = routes.get(request.path);
            Object answer;
            try {
                synchronized (this) {
                    answer = route == null ? status("404", "No such route " + request.path) : route.answer(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = status("500", String.valueOf(e));
            }
            byte[] body = answer instanceof byte[] ? (byte[]) answer
                    : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            lastAnswer = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    // ---- data ----

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The rows of a table whose field equals the value (compared as text). */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Stores a row, giving it the next number in its id field. */
    public JsonObject insert(String table, String idField, JsonObject row) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonElement id = e.getAsJsonObject().get(idField);
            if (id != null && id.getAsString().matches("\\d+")) max = Math.max(max, id.getAsInt());
        }
        row.addProperty(idField, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    public JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row.deepCopy());
        return a;
    }

    // ---- answers ----

    public static JsonObject ok() {
        return status("200", "Success");
    }

    public static JsonObject status(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", code);
        o.addProperty("MESSAGE", message);
        return o;
    }

    /** A copy of a row without the fields the app must not see. */
    public static JsonObject without(JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        for (String f : fields) copy.remove(f);
        return copy;
    }

    // ---- requests ----

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> parts = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public JsonObject json = new JsonObject();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            parse(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            }
        }

        /** A query, form or multipart value, else the JSON body's field as text. */
        public String param(String name) {
            if (params.containsKey(name)) return params.get(name);
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String section : text.split("--" + boundary)) {
                int split = section.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = section.substring(0, split);
                String content = section.substring(split + 4, Math.max(split + 4, section.length() - 2));
                String name = attribute(head, "name");
                if (name == null) continue;
                String fileName = attribute(head, "filename");
                if (fileName == null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    if (parts.containsKey(name)) name = name + parts.size(); // several files under one name
                    parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, fileName);
                }
            }
        }

        private static String attribute(String head, String key) {
            int at = head.indexOf(" " + key + "=\"");
            if (at < 0) at = head.indexOf(";" + key + "=\"");
            if (at < 0) return null;
            int start = at + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
