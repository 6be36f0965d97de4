// Stand-in for the SDK's ad backend (https://srv.adserver.example): a small loopback HTTP server
// that answers bid requests from line_items.json and records impression/error/mediation reports.
package adbackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class AdBackendServer {
    private static final List<String> REPORTS = List.of("impression", "error", "adRequestFromMediation");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "ad-backend");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, JsonObject> lineItems = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new HashMap<>();

    private AdBackendServer() throws IOException {
        try (InputStream in = AdBackendServer.class.getClassLoader().getResourceAsStream("adbackend/line_items.json")) {
            if (in == null) throw new IOException("adbackend/line_items.json not on the class path");
            JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            all.entrySet().forEach(e -> lineItems.put(e.getKey(), e.getValue().getAsJsonObject()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static AdBackendServer start() {
        try {
            AdBackendServer s = new AdBackendServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("ad backend stand-in failed to start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void putLineItem(String adType, String json) {
        lineItems.put(adType, JsonParser.parseString(json).getAsJsonObject());
    }

    public List<String> received(String path) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(path, List.of()));
        }
    }

    public String awaitReceived(String path, Predicate<String> match, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (String b : received.getOrDefault(path, List.of())) if (match.test(b)) return b;
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) return null;
                try {
                    received.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("[ad-backend] " + path + " " + body);
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 404, error("not found"));
            } else if (path.equals("bid")) {
                bid(ex, body);
            } else if (REPORTS.contains(path)) {
                synchronized (received) {
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                    received.notifyAll();
                }
                reply(ex, 200, "{\"status\":\"ok\",\"message\":\"received\"}");
            } else {
                reply(ex, 404, error("not found"));
            }
        }
    }

    private void bid(HttpExchange ex, String body) throws IOException {
        String adType;
        try {
            adType = JsonParser.parseString(body).getAsJsonObject()
                    .getAsJsonObject("payload").get("adType").getAsString();
        } catch (RuntimeException e) {
            reply(ex, 400, error("malformed bid request"));
            return;
        }
        JsonObject item = lineItems.get(adType);
        if (item == null) {
            reply(ex, 404, error("no line item for " + adType));
            return;
        }
        JsonObject answer = item.deepCopy();
        answer.addProperty("requestId", UUID.randomUUID().toString());
        reply(ex, 200, answer.toString());
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString();
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
