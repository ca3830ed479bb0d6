/*
 * Stand-in server for the app's outside servers (the car-ads API under /auto/ and the search-bar
 * library's API under /yamobile/ and beside it). JDK only. Every answer is computed from the request
 * and the data files in stubs/data; nothing is canned. Each area's endpoints live in their own class
 * (StartStub, BrowseStub, FormStub, TextStub, RegionStub, SearchlibStub) and are installed here.
 *
 * Run alone: java -cp target/test-classes stubs.StubServer [port]   (default 8089)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    private static StubServer running;

    private final HttpServer server;
    /** Every uuid this server handed out; kept across a stop and a new start, like a server's store. */
    private static final Set<String> uuids = ConcurrentHashMap.newKeySet();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StartStub.install(this);
        BrowseStub.install(this);
        FormStub.install(this);
        TextStub.install(this);
        RegionStub.install(this);
        SearchlibStub.install(this);
        server.start();
    }

    /** Starts the server on the port once in this JVM; later calls return the running one. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
        }
        return running;
    }

    /**
     * Stops the server this class started, if any. Each Robolectric sandbox (e.g. another graphics
     * mode) loads its own copy of this class, so a test class running in its own sandbox stops its
     * server afterwards to free the port for the others.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    public void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    /** A new uuid, remembered as known. */
    public String newUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        uuids.add(uuid);
        return uuid;
    }

    public boolean isKnownUuid(String uuid) {
        return uuid != null && uuids.contains(uuid);
    }

    /** The query string's and (for a form POST) the body's parameters, decoded with the charset. */
    public static Map<String, String> params(HttpExchange ex, Charset charset) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parseInto(map, ex.getRequestURI().getRawQuery(), charset);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseInto(map, new String(body(ex), StandardCharsets.ISO_8859_1), charset);
        }
        return map;
    }

    public static Map<String, String> params(HttpExchange ex) throws IOException {
        return params(ex, StandardCharsets.UTF_8);
    }

    private static void parseInto(Map<String, String> map, String raw, Charset charset) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
        }
    }

    /** Bodies already read, by exchange (an exchange's attributes are its context's, shared by all its requests). */
    private static final Map<HttpExchange, byte[]> bodies = Collections.synchronizedMap(new WeakHashMap<>());

    public static byte[] body(HttpExchange ex) throws IOException {
        byte[] cached = bodies.get(ex);
        if (cached == null) {
            try (InputStream in = ex.getRequestBody()) {
                cached = in.readAllBytes();
            }
            bodies.put(ex, cached);
        }
        return cached;
    }

    public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        if (status == 304 || body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void reply(HttpExchange ex, int status, String contentType, String body) throws IOException {
        reply(ex, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void xml(HttpExchange ex, String xml) throws IOException {
        reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml);
    }

    /** XML-escapes text and attribute values. */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A data file of stubs/data, from the class path (tests) or the working folder. */
    public static byte[] data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        return Files.readAllBytes(Paths.get("stubs", "data", name));
    }
}
