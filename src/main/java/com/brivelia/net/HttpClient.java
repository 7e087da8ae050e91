package com.brivelia.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client on okhttp; request bodies come from com.brivelia.net.body. Blocking calls.
 */
public class HttpClient {
    private static HttpClient sInstance;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static synchronized HttpClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /** The body of a successful GET, or null when the request fails or answers an error code. */
    public String get(String url) {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
