/*
 * Loads the bundled channel list into ChannelInfo objects, and asks the live service at serverUrl
 * for the feedback choices and the QR link. parse reads the asset, splits each source into its
 * plain url, marks favourites from RecordHelper and places guide times on today's date. It then
 * fetches the feedback lines that getFeedbackList answers. Every service call goes through fetch,
 * which answers null when no serverUrl is set or the request fails. Favourite changes and clearing
 * self-built channels open a RecordHelper for each call.
 */
package com.brivelia.player.parse;

import android.content.Context;
import android.net.Uri;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.ProgramInfo;
import com.brivelia.live.db.RecordHelper;
import com.brivelia.net.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The channel list shipped in assets (channels.json): per channel its id, number, name, live
 * sources "url$quality", time-shift sources and the day's programme guide ("HH:mm" times).
 * The feedback list and the QR link come from the live service.
 */
public class ChannelParser {
    private static final String TAG = "ChannelParser";
    /** Base address of the app's services (live, weather...), e.g. http://127.0.0.1:PORT (-Dlive.server); empty: none. */
    public static String serverUrl = System.getProperty("live.server", "");
    public static String channelFile = "channels.json";

    /**
     * Set by parse and read by getFeedbackList; a failed or empty fetch leaves any earlier list in
     * place.
     */
    private static ArrayList<Object> feedbackList;

    /**
     * Reads the list, marking the favourites kept in the local store, and fetches the
     * feedback list. Does file and network work: call it off the main thread.
     */
    public static ArrayList<ChannelInfo> parse(Context context) {
        ArrayList<ChannelInfo> list = new ArrayList<>();
        // Both the store and the asset stream are closed when the block ends.
        try (RecordHelper store = new RecordHelper(context);
             InputStream in = context.getAssets().open(channelFile)) {
            JSONArray array = new JSONObject(read(in)).getJSONArray("channels");
            for (int i = 0; i < array.length(); i++) {
                JSONObject channel = array.getJSONObject(i);
                ChannelInfo info = new ChannelInfo();
                info.channelId = channel.getString("id");
                info.channelNo = channel.getInt("no");
                info.name = channel.getString("name");
                // Without a group field the group stays null, as it is for self-built channels.
                info.group = channel.optString("group", null);
                info.isParseChannel = true;
                info.sources = strings(channel.optJSONArray("sources"));
                info.sourceUrls = new String[info.sources.length];
                for (int s = 0; s < info.sources.length; s++) {
                    // split takes a regex, so $ must be escaped. "u$HD" gives "u", and a source
                    // without $ is kept whole.
                    info.sourceUrls[s] = info.sources[s].split("\\$")[0];
                }
                info.tsSources = strings(channel.optJSONArray("timeshift"));
                info.isFavorite = store.isFavorite(info.channelId);
                JSONArray epg = channel.optJSONArray("epg");
                for (int p = 0; epg != null && p < epg.length(); p++) {
                    ProgramInfo program = new ProgramInfo();
                    program.name = epg.getJSONObject(p).getString("name");
                    program.startTime = today(epg.getJSONObject(p).getString("start"));
                    program.endTime = today(epg.getJSONObject(p).getString("end"));
                    info.programs.add(program);
                }
                list.add(info);
            }
        } catch (Exception e) {
            // Any error, such as a missing field or a badly formed time, stops the loop, but the
            // channels already added are still returned.
            LogUtil.e(TAG, "channel list: " + e);
        }
        // The feedback is fetched even when the channel list failed to load.
        String feedback = fetch("/live/feedback?channel=" + Uri.encode(Utils.getUmengChannel(context)));
        if (feedback != null && feedback.trim().length() > 0) {
            feedbackList = new ArrayList<Object>();
            for (String line : feedback.trim().split("\n")) {
                // Each line is one choice, trimmed: "a\n b \n" gives "a" and "b".
                feedbackList.add(line.trim());
            }
        }
        return list;
    }

    /** The feedback choices from the live service, null until parse has fetched them. */
    public static ArrayList getFeedbackList() {
        return feedbackList;
    }

    /** The link of the QR code (blocking). */
    public static String getQrUrl() {
        String url = fetch("/live/qr?channel=" + Uri.encode(Utils.getUmengChannel(ComponentContext.getApplication())));
        // Null when there is no service or the request fails; otherwise the answer without its
        // surrounding whitespace.
        return url == null ? null : url.trim();
    }

    /** Favourite mark of a listed channel, kept in the local store. */
    public static boolean updateFavorite(boolean isFavorite, String channelId) {
        try (RecordHelper store = new RecordHelper(ComponentContext.getApplication())) {
            // Opens and closes a store just for this change, and passes on RecordHelper's answer.
            return store.setFavorite(channelId, isFavorite);
        }
    }

    public static void clearCustomChannels() {
        try (RecordHelper store = new RecordHelper(ComponentContext.getApplication())) {
            store.clearCustomChannels();
        }
    }

    static String fetch(String path) {
        if (serverUrl == null || serverUrl.isEmpty()) {
            return null;
        }
        // HttpClient.get answers null for both failures and error codes, so callers see a single
        // null case.
        return HttpClient.getInstance(ComponentContext.getApplication()).get(serverUrl + path);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at the end of the stream, where read answers -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String[] strings(JSONArray array) throws org.json.JSONException {
        // A missing array gives an empty array, so sources and tsSources are never null for parsed
        // channels.
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getString(i);
        }
        return result;
    }

    private static long today(String hhmm) throws java.text.ParseException {
        Calendar time = Calendar.getInstance();
        // Parsing "HH:mm" alone gives that time on the epoch day, so only the hour and minute are
        // copied. For example, "20:30" becomes today at 20:30:00.000 local time.
        time.setTime(new SimpleDateFormat("HH:mm", Locale.US).parse(hhmm));
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
