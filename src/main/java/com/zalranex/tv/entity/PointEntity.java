package com.zalranex.tv.entity;

import com.zalranex.tvs.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointEntity {
    public int responseTime;     //上报的时间
    public String[] trackers;       //上报的地址
    /**
     * Turns a JSON tracking point into a report time in milliseconds and an array of tracker URLs.
     */
    public static PointEntity json2point(JSONObject jsonObject, int duration) {
        PointEntity entity = new PointEntity();

        int playDuration = JsonUtil.getInt("play_duration", jsonObject);
        if(playDuration <= 0){
            // With no positive play_duration, the time is the percent of duration, scaled:
            // duration 30, percent 50 gives 30*50*10 = 15000.
            entity.responseTime = duration * JsonUtil.getInt("percent", jsonObject) * 10;
        } else {
            // A play_duration of 5 gives 5000.
            entity.responseTime = playDuration * 1000;
        }
        JSONArray trackers = JsonUtil.getJSONArray("trackers", jsonObject);
        // With no trackers or an empty array, trackers stays null.
        if (null != trackers && trackers.length() > 0) {
            entity.trackers = new String[trackers.length()];
            for (int i = 0; i < trackers.length(); i++)
                entity.trackers[i] = JsonUtil.getString(i, trackers);
        }
        return entity;
    }
}
