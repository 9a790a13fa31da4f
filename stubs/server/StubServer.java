// Stand-in backend: a small in-memory HTTP server answering the app's endpoints, seeded from stubs/server/seed/*.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes are "METHOD /path/{param}"; the handler's result is sent as JSON (a byte[] as is) with HTTP 200, a
 * handler exception gives 500, a FileNotFoundException (a missing file) or an unknown route 404 (all with a fail() body). Requests are
 * handled one at a time, each under the store's lock. Seed files (dir: system property "stub.seed", default
 * stubs/server/seed) are JSON objects {"collection": [items...]}.
 */
public class StubServer {

    private static final Gson GSON = new Gson();
    private static final int DEFAULT_PORT = 18080;

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private String address;

    /** Loads the seed data and registers every area's routes. */
    public StubServer() {
        loadSeeds(new File(System.getProperty("stub.seed", "stubs/server/seed")));
        for (Routes r : areaRoutes()) {
            r.register(this);
        }
    }

    /** The route classes of each area. */
    private static List<Routes> areaRoutes() {
        List<Routes> list = new ArrayList<>();
        list.add(new StartRoutes());
        list.add(new ClassRoomRoutes());
        list.add(new CourseUsedRoutes());
        list.add(new CourseLibRoutes());
        list.add(new ToolsRoutes());
        list.add(new MakeCenterRoutes());
        list.add(new InClassRoutes());
        list.add(new DesktopExtraRoutes());
        list.add(new DesktopRoutes());
        list.add(new ScreensRoutes());
        return list;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int bound = new StubServer().start(port);
        System.out.println("stub server listening on port " + bound);
    }

    public void route(String method, String pathPattern, Handler h) {
        routes.add(new Route(method.toUpperCase(), segments(pathPattern), h));
    }

    public Store store() {
        return store;
    }

    /** Starts listening on the loopback address; port 0 picks a free one. Returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.createContext("/", this::exchange);
        server.start();
        address = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** {"code":200,"msg":"","data":data} */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    /** {"code":code,"msg":msg} */
    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        int status;
        Object result;
        byte[] bytes;
        // the route and the reply's JSON run under the store's lock, so a test reading the store under it sees no half-made change
        synchronized (store) {
            try {
                List<String> parts = segments(path);
                Route route = find(method, parts);
                if (route == null) {
                    status = 404;
                    result = fail(404, "no route: " + method + " " + path);
                } else {
                    Request request = new Request(method, decode(path), route.params(parts),
                            query(ex.getRequestURI().getRawQuery()), readJson(ex.getRequestBody()),
                            ex.getRequestHeaders().getFirst("Authorization"), store, address);
                    result = route.handler.handle(request);
                    status = 200;
                }
            } catch (FileNotFoundException e) {
                status = 404;
                result = fail(404, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                result = fail(500, String.valueOf(e));
            }
            bytes = result instanceof byte[] ? (byte[]) result : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(method + " " + path + " " + status);
        boolean raw = result instanceof byte[];
        ex.getResponseHeaders().set("Content-Type", raw ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The matching route with the most fixed segments. */
    private Route find(String method, List<String> parts) {
        Route best = null;
        for (Route r : routes) {
            if (r.method.equals(method) && r.matches(parts) && (best == null || r.fixedCount() > best.fixedCount())) {
                best = r;
            }
        }
        return best;
    }

    private void loadSeeds(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                store.load(JsonParser.parseString(text).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
    }

    private static JsonElement readJson(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty() && !map.containsKey(key)) {
                map.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /** Non-empty path segments, so "/a/b/" and "/a/b" are the same path. */
    private static List<String> segments(String path) {
        List<String> list = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Route {
        final String method;
        final List<String> pattern;
        final Handler handler;

        Route(String method, List<String> pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }

        boolean matches(List<String> parts) {
            if (parts.size() != pattern.size()) {
                return false;
            }
            for (int i = 0; i < parts.size(); i++) {
                if (!isParam(pattern.get(i)) && !pattern.get(i).equals(decode(parts.get(i)))) {
                    return false;
                }
            }
            return true;
        }

        int fixedCount() {
            int n = 0;
            for (String p : pattern) {
                if (!isParam(p)) {
                    n++;
                }
            }
            return n;
        }

        Map<String, String> params(List<String> parts) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < pattern.size(); i++) {
                if (isParam(pattern.get(i))) {
                    String p = pattern.get(i);
                    map.put(p.substring(1, p.length() - 1), decode(parts.get(i)));
                }
            }
            return map;
        }

        static boolean isParam(String segment) {
            return segment.startsWith("{") && segment.endsWith("}");
        }
    }
}
