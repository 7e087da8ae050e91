/*
 * Holds one mixed-ad source entry parsed from JSON: a numeric source code, SSP credentials and
 * four lists of tracking URLs. JsonObject2AdEntry builds it. The getters for the request,
 * request-success and impression lists also set a matching flag, so reading a list marks that
 * stage as reached, and isReq, isReqSucc and isImp report it later. Click URLs are read straight
 * from the public field, with no flag.
 */
package com.zalranex.tvs.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 混合广告对象
 */

public class MergeAdEntity {

    /**
     * Set from the JSON name: 0 for "tvblack", 1 for "tencent", 2 for "Xiaomi"; any other name
     * leaves the default 0, the same as "tvblack".
     */
    public int source;
    public String ssp_appkey;
    public String ssp_pos;
    public String ssp_secret;
    public List<String> reqSuccUrls;
    public List<String> reqUrls;
    public List<String> impUrls;
    public List<String> clickUrls;

    public boolean isReq = false;
    public boolean isReqSucc = false;
    public boolean isImp = false;

    /**
     * The flag is set on every call, even when the list is null.
     */
    public List<String> getReqSuccUrls() {
        isReqSucc = true;
        return reqSuccUrls;
    }

    public List<String> getReqUrls() {
        isReq = true;
        return reqUrls;
    }

    public List<String> getImpUrls() {
        isImp = true;
        return impUrls;
    }

    public boolean isReq() {
        return isReq;
    }

    public boolean isReqSucc() {
        return isReqSucc;
    }

    public boolean isImp() {
        return isImp;
    }

    /**
     * json -> AdEntry对象转换
     *
     * @param obj json对象
     * @return 广告对象
     */
    public static MergeAdEntity JsonObject2AdEntry(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            MergeAdEntity entity = new MergeAdEntity();
            // A missing name makes getString throw, and the outer catch returns null; the matching
            // below is case-sensitive.
            String name = obj.getString("name");
            if (name.equals("tvblack")) {
                entity.source = 0;
            } else if (name.equals("tencent")) {
                entity.source = 1;
            } else if (name.equals("Xiaomi")) {
                entity.source = 2;
            }
            JSONObject config = obj.getJSONObject("config");
            // Missing SSP keys do not stop parsing: fields read before the failing key keep their
            // values, and the rest stay null.
            try {
                entity.ssp_appkey = config.getString("ssp_appkey");
                entity.ssp_pos = config.getString("ssp_pos");
                entity.ssp_secret = config.getString("ssp_secret");
            } catch (Exception e) {
            }

            // Each of the four URL arrays is required; if any is missing, the whole parse returns
            // null.
            JSONArray reqSuccUrls = obj.getJSONArray("req_succ_urls");
            entity.reqSuccUrls = new ArrayList<>();
            for (int i = 0; i < reqSuccUrls.length(); i++) {
                entity.reqSuccUrls.add(reqSuccUrls.getString(i));
            }

            JSONArray reqUrls = obj.getJSONArray("req_urls");
            entity.reqUrls = new ArrayList<>();
            for (int i = 0; i < reqUrls.length(); i++) {
                entity.reqUrls.add(reqUrls.getString(i));
            }
            JSONArray impUrls = obj.getJSONArray("imp_urls");
            entity.impUrls = new ArrayList<>();
            for (int i = 0; i < impUrls.length(); i++) {
                entity.impUrls.add(impUrls.getString(i));
            }
            JSONArray clickUrls = obj.getJSONArray("click_urls");
            entity.clickUrls = new ArrayList<>();
            for (int i = 0; i < clickUrls.length(); i++) {
                entity.clickUrls.add(clickUrls.getString(i));
            }
            return entity;
        } catch (Exception e) {
            // Every parse failure ends here and yields null, so callers must check the result.
            e.printStackTrace();
        }
        return null;
    }

}
