/*
 * Parses an ad response: the status code, the message, a shared config and the ads array. Each ad
 * is built by AdEntity.init with that config and given the display area size passed in.
 */
package com.zalranex.tvs.entity;

import com.zalranex.tvs.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponseEntity {

    public int code = -1;

    public String message;

    public int interval;

    public boolean close;

    public AdEntity ads[];

    public void init(JSONObject json, int width, int heigth) {
        code = JsonUtil.getInt("code", json);
        message = JsonUtil.getString("message", json);
        JSONObject config = JsonUtil.getJSONObject("config", json);
        if (config != null) {
            // interval arrives in seconds and is stored in milliseconds, so 20 gives 20000, and 0
            // or below becomes 1800000. Without a config, interval stays 0 and close stays false.
            interval = JsonUtil.getInt("interval", config) * 1000;
            if (interval <= 0)
                interval = 1800000;
            close = JsonUtil.getInt("is_close", config) == 1;
        }
        JSONArray js = JsonUtil.getJSONArray("ads", json);
        if (js != null && js.length() > 0) {
            ads = new AdEntity[js.length()];
            for (int i = 0; i < ads.length; ++i) {
                AdEntity ad = new AdEntity();
                ad.init(JsonUtil.getJSONObject(i, js), config);
                ad.adWidth = width;
                ad.adHeigth = heigth;
                ads[i] = ad;
            }
        }
    }
}
