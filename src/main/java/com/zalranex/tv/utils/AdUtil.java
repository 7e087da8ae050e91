/*
 * Builds the encrypted JSON body of an ad request. buildFilmParam turns a Film into a flat JSON
 * object. createReques caches app and device details in static fields, then assembles the id,
 * flag, film, device, app and ad sections through the private create helpers and encodes the
 * result with des3Encode. createDevice and createScreen read those cached fields, so they depend
 * on createReques filling them first.
 */
package com.zalranex.tv.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.zalranex.tv.entity.Film;
import com.zalranex.tvs.utils.display.ScreenModeHandler;
import com.zalranex.tvs.utils.http.TvBlackAdWebHandler;
import com.zalranex.tvs.utils.other.PhoneInfoHandler;
import com.zalranex.tvs.utils.other.StringUtils;
import com.zalranex.tvs.utils.JsonUtil;
import com.zalranex.tvs.utils.TvBlackDebug;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtil {

	private static int dpi;
	/**
	 * -1 marks the screen metrics as not yet read; createReques reads DisplayMetrics while this is
	 * zero or less.
	 */
	private static int screenWidth = -1;
	private static int screenHeight;
	/**
	 * Each of these identity fields is filled once and read again only while it is empty, so a
	 * value that came back empty is retried on the next request.
	 */
	private static String packageName;
	private static String versionName;
	private static String plmn;
	private static String mac;
	private static String imei;
	private static String imsi;
	private static String android_id;


	/**
	 * A null film gives an empty object, and createReques nests that as the film section.
	 */
	public static JSONObject buildFilmParam(Film film) {
		JSONObject param = new JSONObject();
		if (film == null) {
			return param;
		}
		JsonUtil.put("source", film.getFilmSource(), param);
		JsonUtil.put("name", film.getFilmName(), param);
		JsonUtil.put("anthology", film.getFilmAnthology(), param);
		JsonUtil.put("duration", film.getFilmTime(), param);
		JsonUtil.put("desc", film.getDescribe(), param);
		JsonUtil.put("release_time", film.getYear(), param);
		JsonUtil.put("score", film.getScore(), param);
		JsonUtil.put("category", film.getCategory(), param);
		JsonUtil.put("types", film.getType(), param);
		JsonUtil.put("clarity", film.getClarity(), param);
		JsonUtil.put("area", film.getArea(), param);
		JsonUtil.put("language", film.getLanguage(), param);
		// Each numeric text field is parsed with Integer.valueOf and falls back to 0 on any
		// failure: "12" gives 12, while "", null or "1.5" give 0.
		int click = 0;
		try {
			click = Integer.valueOf(film.getClick());
		} catch (Exception e) {
		}
		JsonUtil.put("click", click, param);
		int review = 0;
		try {
			review = Integer.valueOf(film.getReview());
		} catch (Exception e) {
		}
		JsonUtil.put("review", review, param);
		int total_episodes = 0;
		try {
			total_episodes = Integer.valueOf(film.getAlwaysPut());
		} catch (Exception e) {
		}
		JsonUtil.put("total_episodes", total_episodes, param);
		int latest_episode = 0;
		try {
			latest_episode = Integer.valueOf(film.getNewEpisodes());
		} catch (Exception e) {
		}
		JsonUtil.put("latest_episode", latest_episode, param);
		// Booleans are sent as 1 or 0.
		JsonUtil.put("end", film.isEnd() ? 1 : 0, param);
		JsonUtil.put("dou_ban_id", film.getDouBianId(), param);
		int earnings = 0;
		try {
			earnings = Integer.valueOf(film.getBoxOffice());
		} catch (Exception e) {
		}
		JsonUtil.put("earnings", earnings, param);
		JsonUtil.put("directors", film.getDirector(), param);
		JsonUtil.put("actors", film.getActors(), param);
		JsonUtil.put("pay", film.isPay() ? 1 : 0, param);
		JsonUtil.put("preview", film.isPreview() ? 1 : 0, param);
		int progress = 0;
		try {
			progress = Integer.valueOf(film.getProgress());
		} catch (Exception e) {
		}
		JsonUtil.put("progress", progress, param);
		JsonUtil.put("age", film.getAge(), param);
		JsonUtil.put("project", film.getProject(), param);
		return param;
	}

	/**
	 * Passes -1 as little_game_type, and createAD writes that value unchanged.
	 */
	public static String createReques(int flow_tag, JSONObject film_param, Activity activity, String appKey, int adtype, String placeId, int w, int h, String channel) {
		return createReques(flow_tag, film_param, activity, appKey, adtype, placeId, w, h, -1, channel);
	}


	public static String createReques(int flow_tag, JSONObject film_param, Activity activity, String appKey, int adtype,
			String placeId, int w, int h, int little_game_type, String channel) {
		// A null film section is replaced with an empty object, so the request still nests a film
		// object.
		if (film_param == null) {
			film_param = new JSONObject();
		}
		if (StringUtils.isEmpty(packageName)) {
			packageName = activity.getPackageName();
		}
		if (StringUtils.isEmpty(versionName)) {
			// A failed package lookup is swallowed and leaves versionName empty; the next call
			// retries it, and createApp sends whatever value is stored.
			try {
				PackageInfo pInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				versionName = pInfo.versionName;
			} catch (Exception e2) {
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
		// Screen metrics are read only once. After that, a width or height of zero or less from
		// the caller is replaced with the full screen size: w=0 on a 1920x1080 display sends
		// w=1920.
		if(screenWidth <= 0){
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			dpi = dm.densityDpi;
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		if (w <= 0) {
			w = screenWidth;
		}
		if (h <= 0) {
			h = screenHeight;
		}

		JSONObject param = new JSONObject();
		// The id is always "0", and test follows the debug mode.
		JsonUtil.put("id", "0", param);
		JsonUtil.put("features", 1, param);
		JsonUtil.put("sdk_version", "android2.3.4.2", param);
		JsonUtil.put("test", TvBlackDebug.isDebugMode() ? 1 : 0, param);
		JsonUtil.put("flow_tag", flow_tag, param);
		JsonUtil.put("film", film_param, param);
		JsonUtil.put("device", createDevice(4, activity), param);
		JsonUtil.put("app", createApp(appKey, channel), param);
		JsonUtil.put("ad", createAD(adtype, placeId, w, h, little_game_type), param);
		// Only the encoded form is logged: the plain JSON holds the device identifiers.
		String paramStr = param.toString();
		TvbLog.e("AdUtil", "加密前");
		// only non-empty requests are encrypted
		if (paramStr != null && (!"".equals(paramStr)) && (!"{}".equals(paramStr))) {
			paramStr = TvBlackAdWebHandler.des3Encode(paramStr);
			TvbLog.e("AdUtil", "加密后");
			TvbLog.e("AdUtil", paramStr);
		}
		return paramStr;
	}

	/**
	 * Combines fixed values, live PhoneInfoHandler readings and the identifiers cached by
	 * createReques; the ad-id fields go out as empty strings and wifi_list as an empty array.
	 */
	private static JSONObject createDevice(int Device, Activity activity) {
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

	private static JSONObject createScreen() {
		JSONObject screen = new JSONObject();
		JsonUtil.put("w", screenWidth, screen);
		JsonUtil.put("h", screenHeight, screen);
		JsonUtil.put("dpi", dpi, screen);
		// The pixel ratio is always sent as 0.0.
		JsonUtil.put("pxration", 0.0, screen);
		return screen;
	}

	private static JSONObject createGeo() {
		JSONObject geo = new JSONObject();
		// The location is fixed at 0,0 with type 2 rather than read from the device.
		JsonUtil.put("lat", 0.0, geo);
		JsonUtil.put("lon", 0.0, geo);
		JsonUtil.put("type", 2, geo);
		return geo;
	}

	private static JSONObject createApp(String appKey, String channel) {
		JSONObject app = new JSONObject();
		JsonUtil.put("app_key", appKey, app);
		JsonUtil.put("ver", versionName, app);
		JsonUtil.put("channel", channel, app);
		JsonUtil.put("bundle", packageName, app);
		return app;
	}

	/**
	 * Width and height arrive here already replaced by the screen size when the caller passed zero
	 * or less.
	 */
	private static JSONObject createAD(int adtype, String placeId, int w, int h, int little_game_type) {
		JSONObject ad = new JSONObject();
		JsonUtil.put("type", adtype, ad);
		JsonUtil.put("place_id", placeId, ad);
		JsonUtil.put("w", w, ad);
		JsonUtil.put("h", h, ad);
		JsonUtil.put("pos", 0, ad);
		JsonUtil.put("little_game_type", little_game_type, ad);
		return ad;
	}

}
