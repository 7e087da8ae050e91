/*
 * Holds one ad parsed from a JSON response and sends its tracking requests. init fills the fields,
 * taking timing values from the ad's own config or the one passed in, and falls back to fixed
 * defaults. showReport, playReport, playEndReport and clickReport share the show, showEnd,
 * playTime and showLong state: a display or play start must come first. Each of them passes a
 * tracker list to report, which fills in the URL macros and hands each URL to
 * TvbHttpManager.stringAsyn. Point trackers are posted on a main-thread Handler and fire a set
 * number of milliseconds after a display or play start.
 */
package com.zalranex.tvs.entity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalranex.tvs.http.TvbHttpManager;
import com.zalranex.tvs.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEntity {

    //标签
    private static final String TAG = "AdEntity";

    /**
     * 展示上报开始
     */
    public String[] displayTrackerUrl;
    /**
     * 点击上报开始
     */
    public String[] clickTrackerUrl;
    /**
     * 下载点击上报开始
     */
    public String[] clickDownloadTrackerUrl;

    /**
     * This and the other tracker arrays stay null when trackers is missing or its key is absent or
     * empty, so every reader checks for null before use.
     */
    public String[] downloadFromInfoTrackerUrl;

    public String[] downloadedTrackerUrl;

    public String[] adActivateTrackerUrl;

    public String[] adDownloadCancelTrackerUrl;

    public String[] showChanceTrackerUrl;


    //视频广告特有上报
    public String[] displayStartTrackerUrl;

    public String[] displayFinishTrackerUrl;

    public String[] reDisplayTrackerUrl;

    public String[] displayCloseTrackerUrl;

    public String[] targetCloseTrackerUrl;

    public String[] displayingClickTrackerUrl;

    public String[] displayingDownloadTrackerUrl;

    /**
     * 展示上报POINT
     */
    public PointEntity[] points;
    /**
     * 广告位ID
     */
    public String placeId;

    /**
     * 宽px
     */
    public int width;
    /**
     * 高px
     */
    public int heigth;

    /**
     * 广告类型
     * 3 - video
     */
    public int adType;

    /**
     * 着陆页地址
     */
    public String landPage;

    /**
     * adm详细内容
     */
    public String adm;

    /**
     * 点击行为
     */
    public int clickType;

    /**
     * 应用名称
     */
    public String appName;

    /**
     * 应用包名
     */
    public String appBundle;

    /**
     * 应用版本
     */
    public String appVer;

    /**
     * 方向, 默认 -1
     */
    public int evOrientation;

    /**
     * 是否显示下载按钮
     * 0不显示
     * 1显示
     */
    public int evShowDownloadButton;

    /**
     * 展示区域宽高
     */
    public int adWidth = 0;
    /**
     * init never reads adWidth or adHeigth; AdResponseEntity sets them after parsing, and report
     * writes them into the show-area macros.
     */
    public int adHeigth = 0;

    /**
     * native 链接结构
     */
    public class Link {
        /**
         * 落地页url
         */
        public String url;

        /**
         * 点击tracker
         */
        public String click_tracker;

        public String fallback;

        public String type;

        public void init(JSONObject json) {
            url = JsonUtil.getString("url", json);
            click_tracker = JsonUtil.getString("click_tracker", json);
            fallback = JsonUtil.getString("fallback", json);
            type = JsonUtil.getString("type", json);
        }
    }

    /**
     * native 元素
     */
    public class Asset {

        public int id;


        public int required;

        public Link link;

        /**
         * title
         */
        public String text;

        /**
         * img
         */
        public String url;
        /**
         * img
         */
        public int width;
        /**
         * img
         */
        public int heigth;

        /**
         * data
         */
        public String label;
        /**
         * data
         */
        public String value;

        /**
         * link is the ad-level native link, shared by reference with every asset whose JSON has no
         * link of its own. title, img and data are each optional, and a missing one leaves its
         * fields at null or 0.
         */
        public void init(JSONObject json, Link link) {
            id = JsonUtil.getInt("id", json);
            required = JsonUtil.getInt("required", json);
            JSONObject linkJson = JsonUtil.getJSONObject("link", json);
            if (linkJson == null) {
                this.link = link;
            } else {
                this.link = new Link();
                this.link.init(linkJson);
            }

            JSONObject tit = JsonUtil.getJSONObject("title", json);
            if (tit != null) {
                text = JsonUtil.getString("text", tit);
            }

            JSONObject imgJson = JsonUtil.getJSONObject("img", json);
            if (imgJson != null) {
                url = JsonUtil.getString("url", imgJson);
                width = JsonUtil.getInt("w", imgJson);
                heigth = JsonUtil.getInt("h", imgJson);
            }

            JSONObject dataJson = JsonUtil.getJSONObject("data", json);
            if (dataJson != null) {
                label = JsonUtil.getString("label", dataJson);
                value = JsonUtil.getString("value", dataJson);
            }
        }
    }

    /**
     * native 标题
     * 对应title
     */
    public String title;

    /**
     * 对应desc
     */
    public String desc;

    /**
     * 对应qr_code
     */
    public String qrCode;

    /**
     * native 链接数据
     */
    public Link link;

    /**
     * native 元素合集
     */
    public Asset[] assets;

    /**
     * 展示时长(秒)
     */
    public int showTime;

    /**
     * 间隔时间
     */
    public int interval;

    /**
     * 是否可关闭
     */
    public boolean close;


    /**
     * 是否支持预下载
     * 默认开启预下载
     */
    public boolean supportPreDownload;

    /**
     * 是否可以提醒
     */
    public boolean alert;

    /**
     * 是否可以预缓存资源
     */
    public boolean preload;

    /**
     * 强制展示最低时间
     */
    public int forcedDisplayTime;

    /**
     * config is the response-level config, and an ad-level config object replaces it for this ad
     * only.
     */
    public void init(JSONObject json, JSONObject config) {
        placeId = JsonUtil.getString("place_id", json);

        adm = JsonUtil.getString("adm", json);
        width = JsonUtil.getInt("w", json);
        heigth = JsonUtil.getInt("h", json);
        adType = JsonUtil.getInt("ad_type", json);
        landPage = JsonUtil.getString("target_url", json);
        JSONObject trackers = JsonUtil.getJSONObject("trackers", json);

        // 1 is passed as the fallback value, so these flags read true unless the JSON holds
        // another value.
        supportPreDownload = JsonUtil.getInt("support_pre_download", json, 1) == 1;
        alert = JsonUtil.getInt("isalert", json, 1) == 1;
        preload = JsonUtil.getInt("preload", json, 1) == 1;

        JSONObject conf = JsonUtil.getJSONObject("config", json);
        if (conf != null) {
            config = conf;
        }
        // With no config at all, every timing value is a fixed default: interval 15, closable,
        // forced display 5, and show time 15 for video (adType 3) or 5 otherwise.
        if (config == null) {
            interval = 15;
            close = true;
            forcedDisplayTime = 5;
            if (adType == 3) {
                showTime = 15;
            } else {
                showTime = 5;
            }
        } else {
            Log.e(TAG, config.toString());
            // A zero or negative forced_display_time or show_time falls back to the defaults. For
            // example, show_time 0 on a video ad gives 15, while show_time 8 stays 8.
            interval = JsonUtil.getInt("interval", config, 15);
            close = JsonUtil.getInt("is_close", config, 1) == 1;
            forcedDisplayTime = JsonUtil.getInt("forced_display_time", config);
            if (forcedDisplayTime <= 0) {
                forcedDisplayTime = 5;
            }
            showTime = JsonUtil.getInt("show_time", config);
            if (showTime <= 0) {
                if (adType == 3) {
                    showTime = 15;
                } else {
                    showTime = 5;
                }
            }
        }

        // Trackers are parsed only after showTime is settled, because each point entry is built
        // with it.
        if (trackers != null) {
            displayTrackerUrl = trackerUrls(trackers, "display_tracker_url");
            clickTrackerUrl = trackerUrls(trackers, "click_tracker_url");
            clickDownloadTrackerUrl = trackerUrls(trackers, "click_download_tracker_url");
            downloadFromInfoTrackerUrl = trackerUrls(trackers, "download_from_info_tracker_url");
            downloadedTrackerUrl = trackerUrls(trackers, "downloaded_tracker_url");
            adActivateTrackerUrl = trackerUrls(trackers, "ad_activate_tracker_url");
            adDownloadCancelTrackerUrl = trackerUrls(trackers, "ad_download_cancel_tracker_url");
            showChanceTrackerUrl = trackerUrls(trackers, "show_chance_tracker_url");

            displayStartTrackerUrl = trackerUrls(trackers, "display_start_tracker_url");
            displayFinishTrackerUrl = trackerUrls(trackers, "display_finish_tracker_url");
            reDisplayTrackerUrl = trackerUrls(trackers, "re_display_tracker_url");
            displayCloseTrackerUrl = trackerUrls(trackers, "display_close_tracker_url");
            targetCloseTrackerUrl = trackerUrls(trackers, "target_close_tracker_url");
            displayingDownloadTrackerUrl = trackerUrls(trackers, "displaying_download_tracker_url");
            displayingClickTrackerUrl = trackerUrls(trackers, "displaying_click_tracker_url");

            JSONArray pointPause = JsonUtil.getJSONArray("player_point_trackers", trackers);
            if (pointPause != null && pointPause.length() > 0) {

                // points gets one entry per array element, each built by PointEntity.json2point;
                // it stays null when the array is missing or empty.
                points = new PointEntity[pointPause.length()];
                for (int i = 0; i < pointPause.length(); ++i) {
                    points[i] = PointEntity.json2point(JsonUtil.getJSONObject(i, pointPause), showTime);
                }
            } else {
                Log.e(TAG, "没有中间点上报");
            }
        }
        clickType = JsonUtil.getInt("click_type", json);
        appName = JsonUtil.getString("app_name", json);
        appBundle = JsonUtil.getString("app_bundle", json);
        appVer = JsonUtil.getString("app_ver", json);

        evOrientation = JsonUtil.getInt("ev_orientation", json, -1);
        evShowDownloadButton = JsonUtil.getInt("ev_show_download_button", json, 0);

        /**
         * Native
         */
        title = JsonUtil.getString("title", json);
        desc = JsonUtil.getString("desc", json);
        qrCode = JsonUtil.getString("qr_code", json);

        // The native link is built before the assets because each asset falls back to it.
        JSONObject nav = JsonUtil.getJSONObject("native", json);
        if (nav != null) {
            JSONObject linkJson = JsonUtil.getJSONObject("link", nav);
            if (nav != null) {
                link = new Link();
                link.init(linkJson);
            }
            JSONArray assetsJson = JsonUtil.getJSONArray("assets", nav);
            if (assetsJson != null && assetsJson.length() > 0) {
                assets = new Asset[assetsJson.length()];
                for (int i = 0; i < assets.length; ++i) {
                    Asset asset = new Asset();
                    asset.init(JsonUtil.getJSONObject(i, assetsJson), link);
                    assets[i] = asset;
                }
            }
        }

    }

    //上报
    private void report(String[] url, TvbHttpManager manager) {
        // url must not be null, and every caller checks this first. Click coordinates are sent as
        // 0.0, the screen, display status and result as 1, and the click period and reason as 0.
        // Both time macros carry showLong in milliseconds.
        for (String u : url) {
            u = u.replace("TV_CLICK_DOWN_X", "0.0");
            u = u.replace("TV_CLICK_DOWN_Y", "0.0");
            u = u.replace("TV_CLICK_UP_X", "0.0");
            u = u.replace("TV_CLICK_UP_Y", "0.0");
            u = u.replace("TV_SHOW_AREA_HEIGHT", String.valueOf(adHeigth));
            u = u.replace("TV_SHOW_AREA_WIDTH", String.valueOf(adWidth));
            u = u.replace("TV_SCREEN_STATUS", "1");

            u = u.replace("TV_DISP_TIME", String.valueOf(showLong));
            u = u.replace("TV_DISP_STATUS", "1");
            u = u.replace("TV_SHOW_PERIOD_TIME", String.valueOf(showLong));
            u = u.replace("TV_CLICK_PERIOD_TIME", "0");
            // TV_RESULT_REASON 需先于 TV_RESULT 替换
            u = u.replace("TV_RESULT_REASON", "0");
            // If TV_RESULT were replaced first, the TV_RESULT_REASON macro would become 1_REASON,
            // since TV_RESULT is its prefix.
            u = u.replace("TV_RESULT", "1");

            manager.stringAsyn(u);
        }
    }

    /**
     * Returns null rather than an empty array when the key is absent or its array is empty, and
     * entries keep their JSON order.
     */
    private String[] trackerUrls(JSONObject trackers, String key) {
        JSONArray jsons = JsonUtil.getJSONArray(key, trackers);
        if (jsons != null && jsons.length() > 0) {
            String[] trackerUrl = new String[jsons.length()];
            for (int i = 0; i < trackerUrl.length; ++i) {
                trackerUrl[i] = JsonUtil.getString(i, jsons);
            }
            return trackerUrl;
        }
        return null;
    }

    /**
     * playTime is the wall-clock millisecond time of the latest display or play start. showLong is
     * the elapsed time sent in the report macros: 0 at a start, and measured at finish or click.
     */
    private long playTime = 0;
    private long showLong = 0;
    /**
     * show records that a display or play start happened and gates clickReport and playEndReport,
     * while showEnd limits the finish report to one send.
     */
    private boolean show = false;
    private boolean showEnd = false;

    /**
     * showPoint posts these runnables; each one sends a single point's tracker URLs when its delay
     * runs out, with the same macro filling as the other reports.
     */
    private class PointRunnable implements Runnable {

        PointRunnable(String[] url, TvbHttpManager manager) {
            this.url = url;
            this.manager = manager;
        }

        String[] url;
        TvbHttpManager manager;

        @Override
        public void run() {
            if (url != null && url.length > 0) {
                Log.e(TAG, "中间点上报");
                report(url, manager);
            }
        }
    }

    /**
     * The handler is bound to the main looper, so point reports run on the main thread whatever
     * thread scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void showReport(TvbHttpManager manager) {
        // This path is for non-video ads only, and it runs once. show stays false when there are
        // no display trackers, which keeps clickReport silent. The timer restarts and the point
        // trackers are scheduled before the display URLs go out.
        if (adType != 3 && (!show && displayTrackerUrl != null && displayTrackerUrl.length > 0)) {
            Log.e(TAG, "展示上报");
            show = true;
            playTime = System.currentTimeMillis();
            showLong = 0;
            showPoint(manager);
            report(displayTrackerUrl, manager);
        }
    }

    /**
     * Video ads only. The first call reports the start trackers, later calls (a resumed play) the
     * re-display trackers. show is set even when no start trackers exist, so clickReport becomes
     * allowed.
     */
    public synchronized void playReport(TvbHttpManager manager) {
        if (adType == 3) {
            Log.e(TAG, "播放上报");
            String[] show_links;
            if (show) {
                /**
                 * 再次恢复
                 */
                show_links = reDisplayTrackerUrl;
            } else {
                /**
                 * 第一次开始
                 */
                show_links = displayStartTrackerUrl;
            }
            show = true;
            // The timer restarts and points are rescheduled only when the chosen list has URLs, so
            // a resume without re-display trackers keeps the old playTime.
            if (show_links != null && show_links.length > 0) {
                playTime = System.currentTimeMillis();
                showLong = 0;
                showPoint(manager);
                report(show_links, manager);
            }
        }
    }

    public synchronized void playEndReport(TvbHttpManager manager) {
        // The finish report goes out once per entity, and only after a play start. showLong
        // becomes the elapsed play time; for example, playTime 10000 and a current time of 25000
        // give 15000 in TV_DISP_TIME.
        if (adType == 3 && (!showEnd) && show && displayFinishTrackerUrl != null && displayFinishTrackerUrl.length > 0) {
            Log.e(TAG, "播放完成上报");
            showEnd = true;
            showLong = System.currentTimeMillis() - playTime;
            report(displayFinishTrackerUrl, manager);
        }
    }

    private static final String TV_CLICK_DOWN_X = "TV_CLICK_DOWN_X";
    private static final String TV_CLICK_DOWN_Y = "TV_CLICK_DOWN_Y";
    private static final String TV_CLICK_UP_X = "TV_CLICK_UP_X";
    private static final String TV_CLICK_UP_Y = "TV_CLICK_UP_Y";
    private static final String TV_SHOW_AREA_HEIGHT = "TV_SHOW_AREA_HEIGHT";
    private static final String TV_SHOW_AREA_WIDTH = "TV_SHOW_AREA_WIDTH";
    private static final String TV_SCREEN_STATUS = "TV_SCREEN_STATUS";


    private static final String TV_DISP_TIME = "TV_DISP_TIME";
    private static final String TV_DISP_STATUS = "TV_DISP_STATUS";

    private static final String TV_SHOW_PERIOD_TIME = "TV_SHOW_PERIOD_TIME";
    private static final String TV_CLICK_PERIOD_TIME = "TV_CLICK_PERIOD_TIME";

    private static final String TV_RESULT = "TV_RESULT";
    private static final String TV_RESULT_REASON = "TV_RESULT_REASON";

    @SuppressLint("NewApi")
    public synchronized void clickReport(TvbHttpManager manager) {
        // No click is reported before a display or play start.
        if (!show) {
            return;
        }
        String clicks[];
        if (adType == 3) {
            clicks = displayingClickTrackerUrl;
        } else {
            clicks = clickTrackerUrl;
        }

        // A click report needs a non-empty landing page as well as click URLs. showLong is
        // measured from the latest start, so each click sends its own elapsed time.
        if (landPage != null && !landPage.isEmpty() && clicks != null && clicks.length > 0) {
            Log.e(TAG, "点击上报");
            showLong = System.currentTimeMillis() - playTime;
            report(clicks, manager);

        }
    }

    /**
     * showPoint is public and not gated by show, so each call posts its own set of runnables.
     */
    public void showPoint(TvbHttpManager manager) {
        if (points == null || points.length <= 0) {
            return;
        }
        for (PointEntity point : points) {
            // Only points that fire within the show time are posted, comparing in milliseconds.
            // With showTime 5 the limit is 5000, so a point at 3000 is posted, while one at 0 or
            // 6000 is skipped.
            if (point.responseTime > 0 && point.responseTime <= showTime * 1000 && point.trackers != null && point.trackers.length > 0) {
                PointRunnable run = new PointRunnable(point.trackers, manager);
                handler.postDelayed(run, point.responseTime);
            }
        }


    }
}
