/*
 * Combines playback control and media info with settings stored under int keys, which callers
 * read, change and list, plus icon and name lookups.
 */
package com.brivelia.player.api;

import android.util.SparseArray;

import java.util.ArrayList;

import com.brivelia.player.setting.SettingInfo;

public interface Player extends PlaybackControl, MediaInfo {

    void changeSetting(int key, Object value);
    Object getSetting(int key);
    ArrayList getSettings(int key);
    SparseArray<SettingInfo> supportSetting();
    String getPlatformIconUrl(String platform);
    String parseName(int pKey, Object obj);
}
