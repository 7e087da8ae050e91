/*
 * Collects statistics events from the app and posts them over HTTP as JSON arrays. Setters fill
 * the settings map and fields, and setTypeParams fills the page map. Every event method goes
 * through send, which merges settings, extra params, page and event values into one JSON object
 * and then either queues it or, for a logout, posts it directly. One daemon thread runs every
 * flush and post in submission order, either on a fixed interval or right after each event.
 * setContext must come before the first event, because send reads the package name from the
 * context.
 */
package com.mivaro.ottstatistics.tools;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the settings StatisticsTools hands it and posts each event, as a JSON array of event
 * objects carrying those settings, to the statistics service.
 */
public class StatisticsService {

    /** Base address (host[:port]) of the statistics service; runs and tests point it at the stub server. */
    public static String host = System.getProperty("ottstatistics.host", "localhost:8090");

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile StatisticsService sInstance;

    /**
     * Values copied into every event; insertion order is kept, and setting the same key again
     * replaces the earlier value.
     */
    private final Map<String, Object> settings = new LinkedHashMap<>();
    /**
     * The current page's values, replaced as a whole by each setTypeParams call and added to every
     * event after the settings, so its keys win over theirs.
     */
    private final Map<String, Object> page = new LinkedHashMap<>();
    /**
     * Events waiting for the next flush; guarded by its own monitor because send adds from caller
     * threads while flush drains it on the executor thread.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * A single daemon thread: flushes and logout posts run one at a time in submission order, and
     * the thread does not keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ottstatistics");
        t.setDaemon(true);
        return t;
    });
    /**
     * Handle of the periodic flush; null when no interval is set.
     */
    private ScheduledFuture<?> timelySend;
    private Context context;
    private boolean h5PV;
    private boolean autoLaunch;
    private boolean started;
    /**
     * Defaults to 1, so events go to the prd path until setUrlsitOrprd says otherwise.
     */
    private int urlSitOrPrd = 1;
    /**
     * Defaults to 0, so plain http is used until setHttpsSwitch(1).
     */
    private int httpsCode;
    /**
     * 0 by default, which makes send flush after every event.
     */
    private long interval;
    /**
     * Empty until appStart runs; appLogout reports it when the caller passes no start time.
     */
    private String startTime = "";
    private Map startExtMap;
    private Map extraParams;

    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static StatisticsService getInstance() {
        if (sInstance == null) {
            synchronized (StatisticsService.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsService();
                }
            }
        }
        return sInstance;
    }

    public void setContext(Context context) { this.context = context; }
    public void setAppName(String appName) { settings.put("appName", appName); }
    public void enableH5PV(boolean enable) { h5PV = enable; }
    /** 1: production address, otherwise the test (sit) one. */
    public void setUrlsitOrprd(int code) { urlSitOrPrd = code; }
    /** 1: https, otherwise http. */
    public void setHttpsSwitch(int code) { httpsCode = code; }
    /** When on, the first foreground reports the app start if the app has not. */
    public void setAutoLaunch(boolean auto) { autoLaunch = auto; }
    public void setTerminalType(String wid) { settings.put("terminalType", wid); }
    public void setVipType(String vipType) { settings.put("vipType", vipType); }
    public void setPpUid(String ppuid) { settings.put("ppuid", ppuid); }
    public void setPhoneCode(String phoneCode) { settings.put("phoneCode", phoneCode); }
    public void setStartType(String startType) { settings.put("startType", startType); }
    public void setCpuInfo(String cpu) { settings.put("cpu", cpu); }
    public void setDeviceInfo(String deviceInfo) { settings.put("deviceInfo", deviceInfo); }
    public void setRomChannel(String romChannel) { settings.put("romChannel", romChannel); }
    public void setMacValue(String mac) { settings.put("mac", mac); }
    public void setAppVersion(String version) { settings.put("appVersion", version); }
    public void setDownloadChannel(String channel) { settings.put("downloadChannel", channel); }
    public void setStartExtMap(Map startExtMap) { this.startExtMap = startExtMap; }
    public void setExtraParams(Map extParas) { extraParams = extParas; }

    public void setPptvMode(String uidFrom, String uid) {
        settings.put("uidFrom", uidFrom);
        settings.put("uid", uid);
    }

    public void setSourceChannel(String sourceChannel, String anid, String bnid, String cnid, String dnid, String... ext) {
        settings.put("sourceChannel", sourceChannel);
        settings.put("anid", anid);
        settings.put("bnid", bnid);
        settings.put("cnid", cnid);
        settings.put("dnid", dnid);
        // The varargs array is stored as it is; JSONObject.wrap turns it into a JSON array when an
        // event is built.
        settings.put("sourceExt", ext);
    }

    public void setSnId(String installTime, String firstOpenTime, String lastOpenTime) {
        settings.put("installTime", installTime);
        settings.put("firstOpenTime", firstOpenTime);
        settings.put("lastOpenTime", lastOpenTime);
    }

    /** The page the following events come from. */
    public void setTypeParams(StatisticConstant.DataType viewtp, String cid, Map startExtMap, Map extMap) {
        // Clearing first drops keys that a previous page added through its extMap.
        page.clear();
        page.put("viewtp", viewtp.value);
        page.put("cid", cid);
        if (extMap != null) {
            page.putAll(extMap);
        }
        // A null map keeps the stored start ext map, which appStart sends when called without its
        // own.
        if (startExtMap != null) {
            this.startExtMap = startExtMap;
        }
    }

    /** interval in ms: events are gathered and sent together every interval; 0 or less sends each at once. */
    public synchronized void setTimelySendMode(long interval) {
        this.interval = interval;
        // cancel(false) lets a flush that is already running finish; only later runs are stopped.
        if (timelySend != null) {
            timelySend.cancel(false);
            timelySend = null;
        }
        // Example: 30000 sends the first batch 30 s after this call and then one every 30 s.
        if (interval > 0) {
            timelySend = executor.scheduleAtFixedRate(this::flush, interval, interval, TimeUnit.MILLISECONDS);
        } else {
            // With no timer left, one flush empties whatever was queued under the old interval.
            executor.execute(this::flush);
        }
    }

    /** withExt: use the given lastClientVersion and startExtMap instead of the stored start ext map. */
    public void appStart(boolean withExt, String lastClientVersion, Map startExtMap) {
        started = true;
        // Wall-clock milliseconds as text, kept for appLogout.
        startTime = String.valueOf(System.currentTimeMillis());
        Map map = new HashMap();
        map.put("startTime", startTime);
        if (withExt) {
            map.put("lastClientVersion", lastClientVersion);
        }
        // With withExt false, lastClientVersion is left out and the stored startExtMap becomes the
        // event's ext.
        send("start", map, withExt ? startExtMap : this.startExtMap, null);
    }

    /** withStartTime: report the caller's startTime instead of the one appStart noted. */
    public void appLogout(boolean withStartTime, String startTime, String logoutExt, LogoutCallBackInterface callBack) {
        Map map = new HashMap();
        map.put("startTime", withStartTime ? startTime : this.startTime);
        map.put("logoutExt", logoutExt);
        // Passing callBack sends this event past the queue (see send).
        send("logout", map, null, callBack);
    }

    public void sendClick(Map clickMap, Map extMap) { send("click", clickMap, extMap, null); }
    public void sendPlay(Map playMap, Map extMap) { send("play", playMap, extMap, null); }
    public void sendPlayOnline(Map playMap, Map extMap) { send("playonline", playMap, extMap, null); }
    public void sendCustomEvent(Map eventMap, Map extMap) { send("event", eventMap, extMap, null); }
    public void onPageInfo(Map pageMap) { send("pv", pageMap, null, null); }

    public void onForeground() {
        // started is set only by appStart and never cleared, so with autoLaunch on, a start event
        // goes out at most once here: on a foreground before any explicit start.
        if (autoLaunch && !started) {
            appStart(false, "", null);
        }
        // Queued after the start event, so a batch keeps the two in that order.
        send("foreground", null, null, null);
    }

    public void onBackground() { send("background", null, null, null); }

    /**
     * An H5 page's prompt, when H5 PV is enabled: info is a JSON event {"type": click|play|playonline|pv|event, ...}.
     * Returns true when the SDK took the prompt.
     */
    public boolean onSdkJsPrompt(String url, String info) {
        // With H5 PV off or no info, the prompt is declined and left to other handlers.
        if (!h5PV || info == null) {
            return false;
        }
        try {
            JSONObject msg = new JSONObject(info);
            String type = msg.optString("type");
            // Any other type, including a missing one (optString then gives ""), is declined.
            if (!Arrays.asList("click", "play", "playonline", "pv", "event").contains(type)) {
                return false;
            }
            Map map = new HashMap();
            map.put("curl", url);
            for (Iterator<String> keys = msg.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every JSON key is copied, so a curl key in info replaces the page url set above.
                map.put(key, msg.get(key));
            }
            // Set after the copy, so the event is marked as coming from H5 whatever info or the
            // page map said.
            map.put("viewtp", StatisticConstant.FROM_H5);
            send(type, map, null, null);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private void send(String type, Map map, Map extMap, LogoutCallBackInterface callBack) {
        JSONObject event = new JSONObject();
        try {
            // The order sets precedence: settings, then extra params, then page, then the event's
            // own map, each overwriting equal keys of the ones before; type, time and pkg are put
            // last and override all of them.
            putAll(event, settings);
            putAll(event, extraParams);
            putAll(event, page);
            putAll(event, map);
            event.put("type", type);
            event.put("time", System.currentTimeMillis());
            event.put("pkg", context.getPackageName());
            // An empty extMap adds no ext key at all.
            if (extMap != null && !extMap.isEmpty()) {
                event.put("ext", new JSONObject(extMap));
            }
        } catch (JSONException e) {
            Logger2.warn("bad event " + type + ": " + e);
            // The event is dropped after a warning: it is not queued, and a logout callback is not
            // called.
            return;
        }
        Logger2.debug("event " + event);
        if (callBack != null) {
            // Logout: what is pending goes first, then the caller hears whether the logout went out.
            executor.execute(() -> {
                flush();
                // The callback runs on the executor thread and gets true only for a 2xx reply to
                // this one-event post.
                callBack.onLogoutFinished(post(new JSONArray().put(event)));
            });
            return;
        }
        synchronized (queue) {
            queue.add(event);
        }
        // In timed mode events wait for the timer, except background, which is flushed at once
        // together with everything queued before it.
        if (interval <= 0 || "background".equals(type)) {
            executor.execute(this::flush);
        }
    }

    private static void putAll(JSONObject event, Map map) throws JSONException {
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // wrap converts maps, collections and arrays into their JSON forms; keys become
                // strings, so an Integer key 1 becomes "1".
                event.put(String.valueOf(entry.getKey()), JSONObject.wrap(entry.getValue()));
            }
        }
    }

    private void flush() {
        JSONArray batch = new JSONArray();
        // The queue is copied and cleared under the lock, and the network call happens outside it,
        // so send never waits on a post.
        synchronized (queue) {
            for (JSONObject event : queue) {
                batch.put(event);
            }
            queue.clear();
        }
        // Empty flushes, such as timer ticks with nothing queued, make no request.
        if (batch.length() > 0) {
            post(batch);
        }
    }

    private boolean post(JSONArray batch) {
        // Example: httpsCode 0 and urlSitOrPrd 1 give the http scheme and the path /stat/prd on
        // the configured host.
        String url = (httpsCode == 1 ? "https" : "http") + "://" + host + "/stat/" + (urlSitOrPrd == 1 ? "prd" : "sit");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each request waits at most 5 s to connect and 5 s per read, so an unreachable
            // service holds the executor thread only for a limited time.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            Logger2.debug("sent " + batch.length() + " events to " + url + ": " + code);
            // Integer division keeps the hundreds digit: 204 gives 2 (success), while 302 gives 3
            // and 500 gives 5 (failure).
            return code / 100 == 2;
        } catch (IOException e) {
            Logger2.warn("statistics send failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
