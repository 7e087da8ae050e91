package com.zalranex.tvs.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP access: ad requests to the ad service and tracker reports, on one background
 * thread in the order they are asked for.
 */
public class TvbHttpManager {

    /**
     * Base address of the ad service, the one setting that names it ("tvb.base" overrides it).
     */
    public static String baseUrl = System.getProperty("tvb.base", "http://localhost:8090");

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Sends one tracker report (GET); its answer is not read.
     */
    public void stringAsyn(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                load(url, null);
            }
        });
    }

    /**
     * Posts an ad request body (AdUtil.createReques) to baseUrl + "/tvb/ad". The answer goes to
     * loaded, a failure to loadDeafalt(null): there is no default ad.
     */
    public void adAsyn(final String body, final TvbHttpLoadListenString listen) {
        listen.starting();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String s = load(baseUrl + "/tvb/ad", body);
                if (s == null) {
                    listen.loadDeafalt(null);
                } else {
                    listen.loaded(s);
                }
            }
        });
    }

    /**
     * GET when post is null, else POST; null on failure or a status other than 2xx.
     */
    private static String load(String url, String post) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (post != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(post.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
