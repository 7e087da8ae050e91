/*
 * Builds the ad request JSON for an ad server and returns it after passing it through
 * TvBlackAdWebHandler.des3Encode. createReques fills static caches of app and device values from
 * the Activity when they are empty, then assembles the request, device, screen, geo, app and ad
 * objects through the private builders. Those builders read the caches directly, so they rely on
 * createReques having filled them first. JsonUtil.put drops null values instead of writing them,
 * so a missing value leaves its key out.
 */
package com.zalranex.tvs.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zalranex.tvs.utils.display.ScreenModeHandler;
import com.zalranex.tvs.utils.http.TvBlackAdWebHandler;
import com.zalranex.tvs.utils.other.PhoneInfoHandler;
import com.zalranex.tv.utils.Mac;
import com.zalranex.tv.utils.NewWorkUtils;
import com.zalranex.tv.utils.PhoneInfoGetter;
import com.zalranex.tvs.utils.other.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtil {
    /**
     * -1 marks the screen size as not yet read. The first createReques call replaces it with the
     * display width, height and density, and later calls reuse those values even if the display
     * changes.
     */
    private static int    screenWidth = -1;
    private static int screenHeight;
    private static int    dpi;

    /**
     * Each of these is looked up only while StringUtils.isEmpty reports it empty, so a lookup that
     * came back empty is tried again on the next request.
     */
    private static String packageName;
    private static String versionName;
    private static String plmn;
    private static String mac;
    private static String imei;
    private static String imsi;
    private static String android_id;

    /**
     * 生成请求串
     *
     * @param flowTag    流量标志
     * @param cpFilm     内容标志
     * @param activity
     * @param appKey     广告key
     * @param type       广告类型
     * @param placeId    广告id
     * @param width      广告宽
     * @param height     广告高
     * @param channel    当前渠道号
     *
     * @return String    广告请求串
     */
    public static String createReques(int flowTag, JSONObject cpFilm, Activity activity, String appKey, int type, String placeId, int width, int height, String channel) {
        // Passes -1 as littleGameType, so the ad object carries little_game_type -1.
        return createReques(flowTag,cpFilm,activity,appKey,type,placeId,width,height,-1,channel);
    }
    /**
     * 生成请求串
     *
     * @param flowTag    流量标志
     * @param cpFilm     内容标志
     * @param activity
     * @param appKey     广告key
     * @param type       广告类型
     * @param placeId    广告id
     * @param width      广告宽
     * @param height     广告高
     * @param littleGameType  小游戏类型
     * @param channel    当前渠道号
     *
     * @return String    广告请求串
     */
    public static String createReques(int flowTag, JSONObject cpFilm, Activity activity, String appKey, int type, String placeId, int width, int height, int littleGameType, String channel) {
        // A null cpFilm becomes an empty object, so the film key is still written, as {}.
        if (cpFilm == null) {
            cpFilm = new JSONObject();
        }

        if (StringUtils.isEmpty(packageName)) {
            packageName = activity.getPackageName();
        }

        if (StringUtils.isEmpty(versionName)) {
            // A failure to read package info is swallowed and leaves versionName unset. createApp
            // then omits ver, and the lookup runs again on the next call.
            try {
                versionName = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }

        if (StringUtils.isEmpty(plmn)) {
            plmn = PhoneInfoHandler.getPLMN(activity);
        }

        if (StringUtils.isEmpty(mac)) {
            mac = PhoneInfoHandler.getMAC(activity);
        }

        if (StringUtils.isEmpty(imei)) {
            imei = PhoneInfoHandler.getDeviceID(activity);
        }

        if (StringUtils.isEmpty(imsi)) {
            imsi = PhoneInfoHandler.getIMSI(activity);
        }

        if (StringUtils.isEmpty(android_id)) {
            android_id = PhoneInfoHandler.getAndroidID(activity);
        }

        // All three metrics are set together on the first call, so createScreen always sees width,
        // height and dpi from the same reading.
        if (screenWidth <= 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            dpi = metrics.densityDpi;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        // A non-positive size means full screen. On a 1920x1080 display, a width of 0 and a height
        // of -1 become 1920 and 1080.
        if (width <= 0) {
            width = screenWidth;
        }
        if (height <= 0) {
            height = screenHeight;
        }
        JSONObject request = new JSONObject();
        JsonUtil.put("id", "0", request);
        JsonUtil.put("features", 1, request);
        JsonUtil.put("sdk_version", "androidSplash2.3.4.0", request);
        // test is 1 only while TvBlackDebug reports debug mode.
        JsonUtil.put("test", TvBlackDebug.isDebugMode() ? 1 : 0, request);
        JsonUtil.put("flow_tag", flowTag, request);
        JsonUtil.put("film", cpFilm, request);
        // This is built after the caches above are filled, because createDevice and createScreen
        // read the static fields rather than taking them as arguments.
        JsonUtil.put("device", createDevice(4, activity), request);
        JsonUtil.put("app", createApp(appKey, channel), request);
        JsonUtil.put("ad", createAD(type, placeId, width, height,littleGameType), request);
        String reString = request.toString();
        // Encoding runs only on a non-empty string other than {}; otherwise the raw string is
        // returned as is. The encoded text is both logged and returned.
        if (reString != null && !"".equals(reString) && !"{}".equals(reString)) {
            reString = TvBlackAdWebHandler.des3Encode(reString);
            Log.e("加密后", reString);
        }
        return reString;
    }

    /**
     * Combines PhoneInfoHandler, network and orientation lookups made on each call with the cached
     * identifiers. idfa, idfv, openud_id and android_ad_id are always empty strings, and a null
     * cached identifier leaves its key out.
     */
    private static JSONObject createDevice(int flag, Activity activity) {
        JSONObject device = new JSONObject();
        JsonUtil.put("os", 0, device);
        JsonUtil.put("osv", String.valueOf(PhoneInfoHandler.getAndroidVersionCode()), device);
        JsonUtil.put("wifi_list", new JSONArray(), device);
        JsonUtil.put("device_type", Mac.device, device);
        JsonUtil.put("model", PhoneInfoHandler.getModel(), device);
        JsonUtil.put("make", PhoneInfoHandler.getManufacture(), device);
        JsonUtil.put("brand", PhoneInfoHandler.getBrand(), device);
        JsonUtil.put("plmn", plmn, device);
        JsonUtil.put("dnt", 0, device);
        JsonUtil.put("adt", 1, device);
        JsonUtil.put("connection_type", NewWorkUtils.getConnectionType(activity), device);
        JsonUtil.put("orientation", ScreenModeHandler.getScreenMode(activity), device);
        JsonUtil.put("mac", mac, device);
        JsonUtil.put("imei", imei, device);
        JsonUtil.put("imsi", imsi, device);
        JsonUtil.put("android_id", android_id, device);
        JsonUtil.put("idfa", "", device);
        JsonUtil.put("idfv", "", device);
        JsonUtil.put("openud_id", "", device);
        JsonUtil.put("android_ad_id", "", device);
        JsonUtil.put("local", PhoneInfoHandler.getLanguage(), device);
        JsonUtil.put("ua", PhoneInfoGetter.getUA(), device);
        JsonUtil.put("screen", createScreen(), device);
        JsonUtil.put("geo", createGeo(), device);
        return device;
    }

    /**
     * Reports the cached full-screen size, not the ad size passed to createReques. pxration is
     * fixed at 0.0 and is not derived from dpi.
     */
    private static JSONObject createScreen() {
        JSONObject screen = new JSONObject();
        JsonUtil.put("w", screenWidth, screen);
        JsonUtil.put("h", screenHeight, screen);
        JsonUtil.put("dpi", dpi, screen);
        JsonUtil.put("pxration", 0.0d, screen); //屏幕像素密度，设备物理像素和逻辑像素的比值
        return screen;
    }

    /**
     * Location is not read from the device: lat and lon are always 0.0, with type 2.
     */
    private static JSONObject createGeo() {
        JSONObject geo = new JSONObject();
        JsonUtil.put("lat", 0.0d, geo); //用户纬度
        JsonUtil.put("lon", 0.0d, geo); //用户经度
        JsonUtil.put("type", 2, geo); //经纬度来源
        return geo;
    }

    /**
     * ver and bundle come from the caches filled in createReques, while app_key and channel are
     * the caller's values and are omitted when null.
     */
    private static JSONObject createApp(String appKey, String channel) {
        JSONObject app = new JSONObject();
        JsonUtil.put("app_key", appKey, app);
        JsonUtil.put("ver", versionName, app); //应用程序版本号
        JsonUtil.put("channel", channel, app); //当前应用的渠道号
        JsonUtil.put("bundle", packageName, app); //应用程序包名
        return app;
    }

    /**
     * Wraps the single ad object from createAD in an array, with the same fields that createReques
     * puts under ad.
     */
    private static JSONArray createAds(int type, String placeId, int width, int height, int littleGameType) {
        JSONArray ads = new JSONArray();
        JsonUtil.put(createAD(type, placeId, width, height,littleGameType), ads);
        return ads;
    }

    /**
     * pos is always 0. width and height arrive here already replaced by the screen size when they
     * were non-positive.
     */
    private static JSONObject createAD(int type, String placeId, int width, int height, int littleGameType) {
        JSONObject ad = new JSONObject();
        JsonUtil.put("type", type, ad);
        JsonUtil.put("place_id", placeId, ad);
        JsonUtil.put("w", width, ad);
        JsonUtil.put("h", height, ad);
        JsonUtil.put("pos", 0, ad);
        JsonUtil.put("little_game_type", littleGameType, ad);
        return ad;
    }

    /**
     * Builds a native description whose layout is the given type and whose assets array holds
     * exactly one asset from createAsset.
     */
    private static JSONObject createNative(int type) {
        JSONObject nt = new JSONObject();
        JsonUtil.put("layout", type, nt);
        JsonUtil.put("assets", createAssets(), nt);
        return nt;
    }

    private static JSONArray createAssets() {
        JSONArray assets = new JSONArray();
        JsonUtil.put(createAsset(), assets);
        return assets;
    }

    /**
     * The asset has id 0 and required 0, with title, image and data limits built by the helpers
     * below.
     */
    private static JSONObject createAsset() {
        JSONObject asset = new JSONObject();
        JsonUtil.put("id", 0, asset);
        JsonUtil.put("required", 0, asset);
        JsonUtil.put("title", createTitle(), asset);
        JsonUtil.put("img", createImg(), asset);
        JsonUtil.put("data", createData(), asset);
        return asset;
    }

    private static JSONObject createTitle() {
        JSONObject tt = new JSONObject();
        // Integer.MAX_VALUE sets the title length to the largest int.
        JsonUtil.put("len", Integer.MAX_VALUE, tt);
        return tt;
    }

    private static JSONObject createImg() {
        JSONObject img = new JSONObject();
        JsonUtil.put("type", 3, img);
        // Both image dimensions are Integer.MAX_VALUE, alongside image type 3.
        JsonUtil.put("w", Integer.MAX_VALUE, img);
        JsonUtil.put("h", Integer.MAX_VALUE, img);
        return img;
    }

    private static JSONObject createData() {
        JSONObject data = new JSONObject();
        JsonUtil.put("type", 3, data);
        // Data type 3 with length Integer.MAX_VALUE, matching the title's length value.
        JsonUtil.put("len", Integer.MAX_VALUE, data);
        return data;
    }
}
