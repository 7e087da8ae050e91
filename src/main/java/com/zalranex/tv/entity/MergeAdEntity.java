/*
 * Builds one ad-source record from a JSON object: a numeric source id picked from the "name"
 * field, three SSP credentials from a nested "config" object, and three URL lists. The three
 * boolean flags start false, are read through the getters, and are not set anywhere in this file.
 */
package com.zalranex.tv.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeAdEntity {
    public List<String> reqSuccUrls;
    public List<String> reqUrls;
    public List<String> impUrls;
    public int source; //渠道id 0 91vst 1Tencent 2Xiaomi
    public String ssp_appkey;
    public String ssp_pos;
    public String ssp_secret;
    public boolean isReq = false;
    public boolean isReqSucc = false;
    public boolean isImp = false;

    public boolean isReq() {
        return isReq;
    }

    public boolean isReqSucc() {
        return isReqSucc;
    }

    public boolean isImp() {
        return isImp;
    }

    public static MergeAdEntity JsonObject2AdEntry(JSONObject jsonObject) {

        // A null input yields null instead of an empty record.
        if (jsonObject == null) return null;
        try {
            MergeAdEntity ad = new MergeAdEntity();
            String name = jsonObject.getString("name");
            // A name outside the three listed leaves source at its default 0, the same value as
            // "91vst".
            if (name.equals("91vst")) {
                ad.source = 0;
            } else if (name.equals("Tencent")) {
                ad.source = 1;
            } else if (name.equals("Xiaomi")) {
                ad.source = 2;
            }
            // If "config" or any required key or array is absent, the get call throws and the
            // catch returns null, so one missing field drops the whole entry.
            JSONObject config = jsonObject.getJSONObject("config");
            ad.ssp_appkey = config.getString("ssp_appkey");
            ad.ssp_pos = config.getString("ssp_pos");
            ad.ssp_secret = config.getString("ssp_secret");

            JSONArray reqSuccUrls = jsonObject.getJSONArray("req_succ_urls");
            // Each list is freshly built, so an empty JSON array gives an empty list, not null.
            ad.reqSuccUrls = new ArrayList<>();
            for (int i = 0; i < reqSuccUrls.length(); i++) {
                ad.reqSuccUrls.add(reqSuccUrls.getString(i));
            }

            JSONArray reqUrls = jsonObject.getJSONArray("req_urls");
            ad.reqUrls = new ArrayList<>();
            for (int i = 0; i < reqUrls.length(); i++) {
                ad.reqUrls.add(reqUrls.getString(i));
            }

            JSONArray impsUrls = jsonObject.getJSONArray("imp_urls");
            ad.impUrls = new ArrayList<>();
            for (int i = 0; i < impsUrls.length(); i++) {
                ad.impUrls.add(impsUrls.getString(i));
            }

            return ad;
        } catch (Exception e) {
            return null;
        }
    }
}
