/*
 * Stand-in server for the outside services that the app and its SDKs call; none of them can be
 * reached here. Each part adds its endpoints in start(); answers come from the files in
 * stubs/server/data (or the folder named by -Dstubs.data), never canned ones.
 * Run: java stubs/server/stub/StubServer.java PORT
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Statistics SDK: POST /stat/{prd|sit} records the JSON event batch; GET /stat lists them, one batch a line.
        java.util.List<String> statBatches = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.createContext("/stat", ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                statBatches.add(ex.getRequestURI().getPath() + " " + body(ex).replace('\n', ' '));
                send(ex, 200, "application/json", "{\"code\":0,\"received\":" + statBatches.size() + "}");
            } else {
                send(ex, 200, "text/plain", String.join("\n", statBatches));
            }
        });
        // end statistics SDK
        // live core: QR link and feedback list by app channel (data/live.properties)
        server.createContext("/live/qr", ex -> send(ex, 200, "text/plain", live("qr", query(ex).get("channel"))));
        server.createContext("/live/feedback", ex -> send(ex, 200, "text/plain", live("feedback", query(ex).get("channel")).replace(',', '\n')));
        // end live core
        // menus: log upload (answers a ticket number) and update check, from data/menu.properties
        java.util.concurrent.atomic.AtomicInteger tickets = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/log/upload", ex -> logUpload(ex, tickets));
        server.createContext("/update/check", ex -> updateCheck(ex));
        // end menus
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("stub server on 127.0.0.1:" + server.getAddress().getPort());
    }

    static Path data(String name) {
        return Paths.get(System.getProperty("stubs.data", "stubs/server/data"), name);
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** live core: the entry key.channel of live.properties, else key.default. */
    private static String live(String key, String channel) throws IOException {
        java.util.Properties p = new java.util.Properties();
        p.load(new java.io.StringReader(read("live.properties")));
        return p.getProperty(key + "." + channel, p.getProperty(key + ".default", ""));
    }

    /** menus: a log must start with its problem line and stay under log.max.bytes. */
    private static void logUpload(HttpExchange ex, java.util.concurrent.atomic.AtomicInteger tickets) throws IOException {
        java.util.Properties p = new java.util.Properties();
        p.load(new java.io.StringReader(read("menu.properties")));
        String log = body(ex);
        if (!log.startsWith("problem=")) {
            send(ex, 400, "application/json", "{\"code\":400,\"msg\":\"no problem line\"}");
        } else if (log.getBytes(StandardCharsets.UTF_8).length > Integer.parseInt(p.getProperty("log.max.bytes"))) {
            send(ex, 413, "application/json", "{\"code\":413,\"msg\":\"" + p.getProperty("log.too.large") + "\"}");
        } else {
            String ticket = p.getProperty("ticket.prefix") + String.format("%05d", tickets.incrementAndGet());
            send(ex, 200, "application/json", "{\"code\":0,\"ticket\":\"" + ticket + "\"}");
        }
    }

    /** menus: an update when latest.version is above the asking version (dotted numbers). */
    private static void updateCheck(HttpExchange ex) throws IOException {
        java.util.Properties p = new java.util.Properties();
        p.load(new java.io.StringReader(read("menu.properties")));
        String latest = p.getProperty("latest.version");
        String[] a = latest.split("\\."), b = String.valueOf(query(ex).get("version")).split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(a.length, b.length); i++) {
            cmp = Integer.compare(i < a.length ? num(a[i]) : 0, i < b.length ? num(b[i]) : 0);
        }
        send(ex, 200, "application/json", "{\"update\":" + (cmp > 0) + ",\"version\":\"" + latest
                + "\",\"url\":\"" + p.getProperty("latest.url") + "\"}");
    }

    private static int num(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }
}
