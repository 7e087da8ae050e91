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
        // weather: GET /weather?citycode=CODE[&pm=..] answers the city's entries of data/weather.properties as JSON; 404 for an unknown code
        server.createContext("/weather", ex -> {
            String json = weather(query(ex));
            send(ex, json == null ? 404 : 200, "application/json", json == null ? "" : json);
        });
        // IP lookup: GET /iplookup?format=json&ip=[ADDR] answers {"city": ...} from data/iplookup.properties for ADDR,
        // else for the caller's address; an unknown address gets no city
        server.createContext("/iplookup", ex -> {
            String ip = query(ex).getOrDefault("ip", "");
            String city = props("iplookup.properties").getProperty(ip.isEmpty() ? ex.getRemoteAddress().getAddress().getHostAddress() : ip);
            send(ex, 200, "application/json", city == null ? "{}" : "{\"city\":\"" + city + "\"}");
        });
        // end weather
        // live core: QR link and feedback list by app channel (data/live.properties)
        server.createContext("/live/qr", ex -> send(ex, 200, "text/plain", live("qr", query(ex).get("channel"))));
        server.createContext("/live/feedback", ex -> send(ex, 200, "text/plain", live("feedback", query(ex).get("channel")).replace(',', '\n')));
        // end live core
        // popup ads: GET /popupad?type=N answers entry N of data/popupad.properties ({host} = the host asked)
        server.createContext("/popupad", StubServer::popupAd);
        // end popup ads
        // --- ad SDK (com.zalranex.tv / tvs): ad requests and tracker reports ---
        server.createContext("/tvb/ad", StubServer::tvbAd);
        server.createContext("/tvb/track", StubServer::tvbTrack);
        server.createContext("/tvb/tracked", ex -> send(ex, 200, "text/plain", String.join("\n", TVB_TRACKED)));
        // --- end ad SDK ---
        // menus: log upload (answers a ticket number) and update check, from data/menu.properties
        java.util.concurrent.atomic.AtomicInteger tickets = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/log/upload", ex -> logUpload(ex, tickets));
        server.createContext("/update/check", ex -> updateCheck(ex));
        // end menus
        server.start();
        return server;
    }

    // --- ad SDK (com.zalranex.tv / tvs) ---
    /** Key the SDK encodes its requests with (TvBlackAdWebHandler.des3Key). */
    static final String TVB_DES3_KEY = "tvblack-stand-in-des3key";
    /** Tracker reports received, one query string each, in arrival order. */
    static final java.util.List<String> TVB_TRACKED = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /**
     * POST /tvb/ad: the body is AdUtil.createReques's 3DES+Base64 text. Answers the line of
     * tvb_ads.txt for the request's ad type, with {base} and {place_id} filled in; code 101 (no fill)
     * for a type without a line, -1 when the body does not decode.
     */
    /** The plain JSON of AdUtil.createReques's 3DES+Base64 text. */
    public static String tvbDecode(String body) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DESede")
                .generateSecret(new javax.crypto.spec.DESedeKeySpec(TVB_DES3_KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(c.doFinal(java.util.Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
    }

    private static void tvbAd(HttpExchange ex) throws IOException {
        String req;
        try {
            req = tvbDecode(body(ex));
        } catch (Exception e) {
            send(ex, 200, "application/json", "{\"code\":-1,\"message\":\"decrypt failed\"}");
            return;
        }
        String ad = req.substring(req.indexOf("\"ad\":{"));
        java.util.regex.Matcher type = java.util.regex.Pattern.compile("\"type\":(-?\\d+)").matcher(ad);
        java.util.regex.Matcher place = java.util.regex.Pattern.compile("\"place_id\":\"([^\"]*)\"").matcher(ad);
        String key = type.find() ? type.group(1) : "";
        String placeId = place.find() ? place.group(1) : "";
        for (String line : read("tvb_ads.txt").split("\n")) {
            if (line.startsWith(key + " ")) {
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                send(ex, 200, "application/json", line.substring(key.length() + 1)
                        .replace("{base}", base).replace("{place_id}", placeId));
                return;
            }
        }
        send(ex, 200, "application/json", "{\"code\":101,\"message\":\"no fill\",\"ads\":[]}");
    }

    /** GET /tvb/track?...: takes one tracker report (see /tvb/tracked). */
    private static void tvbTrack(HttpExchange ex) throws IOException {
        TVB_TRACKED.add(ex.getRequestURI().getRawQuery());
        send(ex, 200, "text/plain", "ok");
    }
    // --- end ad SDK ---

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

    /** weather: the entries "CODE.key" as a JSON object, the pm_* ones only when pm is asked; null for an unknown code. */
    private static String weather(Map<String, String> q) throws IOException {
        java.util.Properties p = props("weather.properties");
        String prefix = q.get("citycode") + ".";
        java.util.StringJoiner json = new java.util.StringJoiner(",", "{", "}");
        for (String name : new java.util.TreeSet<>(p.stringPropertyNames())) {
            String key = name.substring(name.indexOf('.') + 1);
            if (name.startsWith(prefix) && (q.containsKey("pm") || !key.startsWith("pm_"))) {
                json.add("\"" + key + "\":\"" + p.getProperty(name) + "\"");
            }
        }
        return json.length() == 2 ? null : json.toString();
    }

    /** live core: the entry key.channel of live.properties, else key.default. */
    private static String live(String key, String channel) throws IOException {
        java.util.Properties p = props("live.properties");
        return p.getProperty(key + "." + channel, p.getProperty(key + ".default", ""));
    }

    /** popup ads: the ad of the type asked, with image addresses on the host asked; 404 for an unknown type. */
    private static void popupAd(HttpExchange ex) throws IOException {
        String ad = props("popupad.properties").getProperty(String.valueOf(query(ex).get("type")));
        if (ad == null) {
            send(ex, 404, "text/plain", "");
        } else {
            send(ex, 200, "application/json", ad.replace("{host}", ex.getRequestHeaders().getFirst("Host")));
        }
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

    static java.util.Properties props(String name) throws IOException {
        java.util.Properties p = new java.util.Properties();
        p.load(new java.io.StringReader(read(name)));
        return p;
    }
}
