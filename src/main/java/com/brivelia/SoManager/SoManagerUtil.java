package com.brivelia.SoManager;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.net.HttpClient;

import org.json.JSONObject;

import java.util.Iterator;

import com.brivelia.live.db.RecordHelper;
import com.brivelia.player.parse.ChannelParser;

/**
 * Entry points the app reaches through the native manager.
 */
public class SoManagerUtil {

    /**
     * The weather of a city code as a Bundle under WeatherTask's keys (PM values when pm is
     * given), or null when the service fails. Blocking.
     */
    public static Bundle getWeatherAPI(String cityCode, String pm) {
        Uri.Builder url = Uri.parse(ChannelParser.serverUrl + "/weather").buildUpon().appendQueryParameter("citycode", cityCode);
        if (pm != null) {
            url.appendQueryParameter("pm", pm);
        }
        String result = HttpClient.getInstance(ComponentContext.getApplication()).get(url.build().toString());
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, json.getString(key));
            }
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Favourite mark of a channel sent from the PC side; those channels live on this device, so
     * the mark goes to the local store. Blocking: call it off the main thread.
     */
    public static boolean updatePcChannel(boolean isFavorite, String channelId) {
        try (RecordHelper store = new RecordHelper(ComponentContext.getApplication())) {
            return store.setFavorite(channelId, isFavorite);
        }
    }
}
