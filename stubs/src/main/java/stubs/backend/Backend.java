package stubs.backend;

import com.google.gson.Gson;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.push.PushBroker;

/**
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the endpoints of the Retrofit interfaces in
 * cn.soldalix.groups.logic.api from what it has been sent, kept in memory in a {@link Store},
 * with the ApiResult envelope (code 1 on success). Each server interface has its routes in one
 * class: a new interface adds a class and a line in the constructor. {@code POST /stub/{resource}} adds records (a JSON object or array)
 * to the store, for data that no endpoint of the app creates.
 *
 * <pre>./stubs/backend [port] [push port]   (default 8360, the app's default server address, and 1883)</pre>
 * The main also starts the push server stand-in ({@link PushBroker}).
 */
public class Backend {

    /** One endpoint: answers a request with the JSON reply, without the code when it succeeds. */
    public interface Handler {
        JsonObject handle(Exchange ex);
    }

    /** What a handler is given: path parameters, query and JSON body. */
    public static class Exchange {
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    public final Store store = new Store();

    private final List<Route> routes = new ArrayList<>();

    private final Gson gson = new Gson();

    private HttpServer server;

    private boolean verbose;

    public Backend() {
        CrmRoutes.register(this);
        ContractRoutes.register(this);
        MessageRoutes.register(this);
        FileRoutes.register(this);
        DepositRoutes.register(this);
        PlaceRoutes.register(this);
        BandRoutes.register(this);
        CourseRoutes.register(this);
        UserRoutes.register(this);
        UserRoutes.registerParents(this);
        MessageRoutes.registerReports(this);
        AttendanceRoutes.register(this);
        SchoolRoutes.register(this);
        ResourceRoutes.register(this);
        CookBookRoutes.register(this);
        OrderRoutes.register(this);
        PainterRoutes.register(this);
        UserDetailRoutes.register(this);
        CardRoutes.register(this);
        ExerciseRoutes.register(this);
        AssessmentRoutes.register(this);
        AppraisalRoutes.register(this);
        EnrollRoutes.register(this);
        AppRoutes.register(this);
        route("POST", "/stub/{resource}", ex -> {
            JsonElement body = ex.body.has("items") ? ex.body.get("items") : ex.body;
            List<JsonElement> items = new ArrayList<>();
            (body.isJsonArray() ? body.getAsJsonArray() : List.of(body)).forEach(items::add);
            for (JsonElement item : items) {
                store.add(ex.path.get("resource"), item.getAsJsonObject());
            }
            return new JsonObject();
        });
    }

    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** Serves GET requests of files: the source gives a path's bytes, or null when it has none. */
    public void files(java.util.function.Function<String, byte[]> source) {
        fileSources.add(source);
    }

    private final List<java.util.function.Function<String, byte[]>> fileSources = new ArrayList<>();

    /** Starts on the given port (0 = a free one). */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reply of a failed request, with its code and message. */
    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private void serve(HttpExchange http) throws IOException {
        for (java.util.function.Function<String, byte[]> source : fileSources) {
            byte[] file = "GET".equals(http.getRequestMethod()) ? source.apply(http.getRequestURI().getPath()) : null;
            if (file != null) {
                http.sendResponseHeaders(200, file.length);
                try (OutputStream out = http.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
        }
        int status = 404;
        JsonObject reply = fail(404, "no such endpoint");
        try {
            String path = http.getRequestURI().getRawPath();
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(http.getRequestMethod()) && m.matches()) {
                    Exchange ex = new Exchange();
                    for (int i = 0; i < r.names.size(); i++) {
                        ex.path.put(r.names.get(i), decode(m.group(i + 1)));
                    }
                    String q = http.getRequestURI().getRawQuery();
                    for (String pair : q == null ? new String[0] : q.split("&")) {
                        int eq = pair.indexOf('=');
                        ex.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                    }
                    try (InputStream in = http.getRequestBody()) {
                        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        if (!text.isBlank()) {
                            JsonElement e = JsonParser.parseString(text);
                            ex.body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                            if (e.isJsonArray()) {
                                ex.body.add("items", e);
                            }
                        }
                    }
                    synchronized (store) {
                        reply = r.handler.handle(ex);
                    }
                    if (!reply.has("code")) {
                        reply.addProperty("code", 1);
                    }
                    status = 200;
                    break;
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = fail(500, String.valueOf(e));
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        http.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
        if (verbose) {
            System.out.println(http.getRequestMethod() + " " + http.getRequestURI() + " -> " + reply.get("code"));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend();
        b.verbose = true;
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("backend stand-in on " + b.getUrl());
        PushBroker push = new PushBroker().start(args.length > 1 ? Integer.parseInt(args[1]) : 1883);
        push.verbose = true;
        System.out.println("push stand-in on " + push.getUri());
    }
}
