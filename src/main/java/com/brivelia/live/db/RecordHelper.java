/*
 * Keeps favourites and self-built channels in a SQLite database named live.db at schema version 1.
 * A listed channel is a favourite when its channel id has a row in the favorite table; self-built
 * channels are rows of custom, each with a 0/1 favourite column. ChannelParser opens a helper for
 * each call to set listed favourites and to clear the custom rows, and reads the marks while
 * parsing; getCustomChannels turns custom rows into ChannelInfo objects with one source each.
 */
package com.brivelia.live.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The local store (live.db): favourite marks of listed channels by channel id, and the self-built
 * channels with their own favourite flag.
 */
public class RecordHelper extends SQLiteOpenHelper {

    public RecordHelper(Context context) {
        super(context, "live.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only presence matters here: the primary key keeps one row per channel id, and a missing
        // row means not a favourite.
        db.execSQL("CREATE TABLE favorite (channelId TEXT PRIMARY KEY)");
        // The id is the row id that self-built ChannelInfo objects carry; favorite holds 0 or 1
        // and starts at 0.
        db.execSQL("CREATE TABLE custom (id INTEGER PRIMARY KEY AUTOINCREMENT, channelId TEXT, name TEXT, url TEXT, favorite INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Favourite flag of a self-built channel; false when no such row exists.
     */
    public boolean updateFavorite(int id, String channelId, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", isFavorite ? 1 : 0);
        // Both id and channelId must match, so an id paired with another row's channel id updates
        // nothing and answers false.
        return getWritableDatabase().update("custom", values, "id = ? AND channelId = ?",
                new String[]{String.valueOf(id), channelId}) > 0;
    }

    /**
     * Favourite mark of a listed channel.
     */
    public boolean setFavorite(String channelId, boolean isFavorite) {
        SQLiteDatabase db = getWritableDatabase();
        if (isFavorite) {
            ContentValues values = new ContentValues();
            values.put("channelId", channelId);
            // CONFLICT_IGNORE makes marking an already marked channel a no-op instead of a
            // constraint error.
            db.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            db.delete("favorite", "channelId = ?", new String[]{channelId});
        }
        // Answers true whether or not a row was actually added or removed.
        return true;
    }

    public boolean isFavorite(String channelId) {
        try (Cursor c = getReadableDatabase().query("favorite", null, "channelId = ?", new String[]{channelId}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public ArrayList<ChannelInfo> getCustomChannels() {
        ArrayList<ChannelInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("custom", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                ChannelInfo info = new ChannelInfo();
                info.id = c.getInt(c.getColumnIndexOrThrow("id"));
                info.channelId = c.getString(c.getColumnIndexOrThrow("channelId"));
                info.name = c.getString(c.getColumnIndexOrThrow("name"));
                String url = c.getString(c.getColumnIndexOrThrow("url"));
                // The stored url has no "$quality" part, so the same string serves as both the
                // source and its plain url.
                info.sources = new String[]{url};
                info.sourceUrls = new String[]{url};
                info.isFavorite = c.getInt(c.getColumnIndexOrThrow("favorite")) != 0;
                list.add(info);
            }
        }
        return list;
    }

    /** Stores a self-built channel playing url. */
    public void addCustomChannel(String name, String url) {
        ContentValues values = new ContentValues();
        // The channel id is the url with a "custom:" prefix, so two channels stored with the same
        // url share one id.
        values.put("channelId", "custom:" + url);
        values.put("name", name);
        values.put("url", url);
        getWritableDatabase().insert("custom", null, values);
    }

    public void clearCustomChannels() {
        getWritableDatabase().delete("custom", null, null);
    }
}
