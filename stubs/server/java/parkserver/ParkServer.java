/*
 * Routes each HTTP request to the first registered Route whose method and slash-split path fit, in
 * the order the constructor registers the handler groups, then maps the bearer token to a driver
 * and runs the handler while holding the ParkState's lock, so handlers run one at a time even
 * though four pool threads take requests. An unknown route answers HTTP 404, any other ApiError
 * (401 and 400 included) answers HTTP 200 with its own code, and any other RuntimeException
 * answers 500. The "/pages/" and "/ads/" contexts bypass this routing and the envelope.
 */
package parkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the parking backend the app's DriverApi talks to: a small HTTP server on the JDK's
 * com.sun.net.httpserver, state in memory ({@link ParkState}, seeded from stubs/server/seed.json).
 * Every answer is the envelope {"code":"0","message":"...","data":...}; a failure carries its own
 * code and message. Paths are DriverApi's, relative to the base URL "http://127.0.0.1:port/".
 */
public class ParkServer {

    public static final int DEFAULT_PORT = 8814;

    /** Answers a call; what it returns is the envelope's data (null: none). */
    public interface Handler {
        Object handle(Call call);
    }

    /** One request: its path parameters, query, JSON body and the driver its token names. */
    public static class Call {
        public final String method;
        public final Map<String, String> pathParams;
        public final Map<String, String> query;
        public final JsonObject body;
        public final String token;
        public ParkState.Driver driver;

        Call(String method, Map<String, String> pathParams, Map<String, String> query, JsonObject body, String token) {
            this.method = method;
            this.pathParams = pathParams;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        public String bodyString(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /** A refused call: the envelope's code and message. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final boolean needsLogin;
        final Handler handler;

        Route(String method, String path, boolean needsLogin, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.needsLogin = needsLogin;
            this.handler = handler;
        }

        /** Path parameters when the path fits ("{name}" segments), else null. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final ParkState state;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public ParkServer() {
        this(ParkState.fromSeed());
    }

    public ParkServer(ParkState state) {
        this.state = state;
        new AccountHandlers(state).register(this);
        new UserHandlers(state).register(this);
        new PlateHandlers(state).register(this);
        new WebHandlers(state).register(this);
        new ParkHandlers(state).register(this);
        new InvoiceHandlers(state).register(this);
        new PayHandlers(state).register(this);
        new BagHandlers(state).register(this);
        new ContentHandlers(state).register(this);
        new CustomerServiceHandlers(state).register(this);
        new CouponHandlers(state).register(this);
        new WalletHandlers(state).register(this);
        new BillHandlers(state).register(this);
        new MineHandlers(state).register(this);
        new MessageHandlers(state).register(this);
    }

    public ParkState getState() {
        return state;
    }

    /** A route for user calls (needsLogin) refuses a call without a valid token with code "401". */
    public void route(String method, String path, boolean needsLogin, Handler handler) {
        routes.add(new Route(method, path, needsLogin, handler));
    }

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.createContext("/pages/", exchange -> WebHandlers.servePage(state, exchange));
        server.createContext("/ads/", exchange -> ContentHandlers.servePicture(state, exchange));
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return getBaseUrl();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject envelope = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String[] segments = path.split("/");
            String method = exchange.getRequestMethod();
            Route route = null;
            Map<String, String> params = null;
            for (Route r : routes) {
                params = r.match(method, segments);
                if (params != null) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                status = 404;
                throw new ApiError("404", "接口不存在");
            }
            Call call = new Call(method, params, parseQuery(exchange.getRequestURI().getRawQuery()),
                    parseBody(exchange.getRequestBody()), bearerToken(exchange));
            Object data;
            synchronized (state) {
                call.driver = state.driverByToken(call.token);
                if (route.needsLogin && call.driver == null) {
                    throw new ApiError("401", "登录已失效，请重新登录");
                }
                data = route.handler.handle(call);
            }
            envelope.addProperty("code", "0");
            envelope.addProperty("message", "操作成功");
            envelope.add("data", GSON.toJsonTree(data));
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            envelope.addProperty("code", "500");
            envelope.addProperty("message", "服务器内部错误");
            e.printStackTrace();
        }
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return header.substring("Bearer ".length()).trim();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new ApiError("400", "请求格式错误");
        }
    }

    /** Runs as a process: java parkserver.ParkServer [port] (default 8814). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ParkServer parkServer = new ParkServer();
        String url = parkServer.start(port);
        System.out.println("Park backend replacement listening at " + url);
    }
}
