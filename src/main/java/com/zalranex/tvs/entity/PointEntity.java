/*
 * Builds one tracking point from JSON: the playback time in milliseconds at which to fire, plus
 * its tracker URLs.
 */
package com.zalranex.tvs.entity;

import com.zalranex.tvs.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监测点实体
 */

public class PointEntity {

    public int responseTime;//监测访问播放时间点 单位/毫秒
    public String[] trackers;//监测的链接地址

    /**
     * 将json数据转化为监测点实体
     * @param jsonObject 含有监测数据的json
     * @param video_length 广告总时长
     * @return 监测点实体
     */
    public static PointEntity json2point(JSONObject jsonObject,int video_length){
        PointEntity entity = new PointEntity();
        int play_duration = JsonUtil.getInt("play_duration",jsonObject);
        // With play_duration 5 the time is 5000 ms; otherwise it is a percent of video_length
        // seconds, e.g. 30 s at 25 gives 30*25*10 = 7500 ms.
        if (play_duration<=0){
            int percent = JsonUtil.getInt("percent",jsonObject);
            entity.responseTime = video_length*percent*10;
        }else{
            entity.responseTime = play_duration*1000;
        }
        JSONArray trackers = JsonUtil.getJSONArray("trackers",jsonObject);
        // trackers stays null when the array is absent or empty.
        if (trackers!=null && trackers.length()>0){
            entity.trackers = new String[trackers.length()];
            for (int i = 0; i < trackers.length(); i++) {
                entity.trackers[i]= JsonUtil.getString(i,trackers);
            }
        }
        return entity;
    }
}
