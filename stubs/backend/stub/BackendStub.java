/*
 * Stand-in for the community backend (NetPathManager.base_url), which can't be reached from here.
 * A small HTTP server on loopback at a free port, keeping its state in memory, seeded from seed.json.
 * Each area registers its endpoints from its own class (see the constructor); the tests and the start run it.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendStub {

    /** Answers one endpoint: returns a JSONObject, a String, a byte[] or a Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A reply with its own HTTP status and content type. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One uploaded part of a multipart request. */
    public static class Upload {
        public String fileName;
        public byte[] bytes;
    }

    /** One request, as the handlers read it. */
    public static class Req {
        public String method;
        public String path;
        public Map<String, String> headers = new LinkedHashMap<>();
        /** query string and form fields, and multipart text fields */
        public Map<String, String> params = new LinkedHashMap<>();
        /** the body when it is JSON, else an empty object */
        public JSONObject json = new JSONObject();
        public Map<String, Upload> files = new LinkedHashMap<>();
        public byte[] body;

        public String token() {
            return headers.getOrDefault("access_token", "");
        }

        /** a parameter from the query, the form or the JSON body */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            Object value = json.get(name);
            return value == null ? null : String.valueOf(value);
        }
    }

    private static BackendStub shared;

    /** The state of the backend: users, sessions and the data of each area. */
    public final JSONObject data;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer server;

    public static synchronized BackendStub shared() throws IOException {
        if (shared == null) {
            shared = new BackendStub();
        }
        return shared;
    }

    public BackendStub() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stub/seed.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        AuthApi.register(this);
        DoorApi.register(this);
        ChatApi.register(this);
        AccountApi.register(this);
        HomeApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("yncce.backend.port", 0)), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** the URL the app's base_url setting is pointed at */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/proprietor/";
    }

    /** registers an endpoint by its path below the base URL, e.g. "ownerApi/userInfo" */
    public BackendStub route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** the stand-in's console, where e.g. the SMS codes show */
    public void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = read(exchange);
            String path = req.path.startsWith("/proprietor/") ? req.path.substring("/proprietor/".length()) : req.path.substring(1);
            Handler handler = routes.get(path);
            if (handler == null) {
                reply = new Reply(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply = toReply(handler.handle(req));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result instanceof byte[]) {
            return new Reply(200, "application/octet-stream", (byte[]) result);
        }
        String text = result instanceof String ? (String) result : JSON.toJSONString(result);
        return new Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((name, values) -> req.headers.put(name.toLowerCase(), values.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(exchange.getRequestBody());
        String type = req.headers.getOrDefault("content-type", "");
        String text = new String(req.body, StandardCharsets.UTF_8);
        if (type.contains("application/json") || text.trim().startsWith("{")) {
            JSONObject json = JSON.parseObject(text);
            if (json != null) {
                req.json = json;
            }
        } else if (type.contains("application/x-www-form-urlencoded")) {
            parseForm(text, req.params);
        } else if (type.contains("multipart/form-data")) {
            Multipart.parse(type, req.body, req);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
