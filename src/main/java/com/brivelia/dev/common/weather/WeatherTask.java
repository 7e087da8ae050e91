/*
 * Background job that picks a city code, fetches weather for it with SoManagerUtil.getWeatherAPI
 * and broadcasts the returned Bundle. The code is chosen in this order: a CITY_ID argument merged
 * in through addBundle, then the saved code, then an IP-based city name mapped through
 * WeatherDbHelper, then CITY_CODE_DEFAULT. Whatever code is chosen is saved again on each run, so
 * later runs start from it. getPeriodTime reports a three-hour period to the BackgroundTask
 * caller.
 */
package com.brivelia.dev.common.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.net.HttpClient;
import com.brivelia.dev.common.bgtask.BackgroundTask;
import com.brivelia.dev.common.prefs.CityCodeStore;
import com.brivelia.dev.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherTask implements BackgroundTask {

    public static final String CITY_ID = "cityid";
    public static final String GET_PM_MSG = "get_pm_msg";
    /**
     * Arguments build up across addBundle calls and are never cleared. A CITY_ID passed once keeps
     * winning over the saved code on every later run.
     */
    private Bundle mArgs = new Bundle();

    public static final String WEATHER = "weather";// 天气标识
    public static final String DIRECT = "direct";// 风向
    public static final String PM_MSG = "pm_tips";// 空气质量
    public static final String IMG1 = "img1";// weather_pic_icon标识
    public static final String IMG2 = "img2";// weather_pic_icon1标识
    public static final String TEMP = "temp";// 温度
    public static final String TEMP1 = "temp1";// 温度
    public static final String TEMP2 = "temp2";// 温度
    public static final String HUMIDITY = "humidity";// 湿度
    public static final String PTIME = "ptime"; // 更新的时间
    public static final String DISTRICT = "district";//地区
    public static final String BACKGROUND = "background";//背景图
    public static final String PM_AQI = "pm_aqi"; // PM
    public static final String PM = "pm_pm25";
    public static final String PM_TXT = "pm_text";
    public static final String PM_COLOR ="pm_color";
    public static final String PM_QUALITY ="pm_quality";
    private Context mContext;
    public static final String CITY_CODE_DEFAULT  = "101010100";//默认的城市code
    /** IP lookup service; it answers {"city": ...} for the caller's address (-Dweather.iplookup). */
    public static String ipLookupUrl = System.getProperty("weather.iplookup",
            "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json&ip=");
    /**
     * Holds the application context, which outlives any single screen that created the task.
     */
    public WeatherTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        // On mobile data the run stops here, before anything is fetched, saved or broadcast.
        if (Utils.isMobileNet(mContext))
            return;
        try {
            // The saved code is used only when CITY_ID is absent or maps to null.
            String cityCode = mArgs.getString(CITY_ID, CityCodeStore.getSavedCityCode(mContext));
            if (TextUtils.isEmpty(cityCode)) {
                // The helper is kept in a field so the finally block can close it. It is created
                // only when no code was found.
                mWeatherHelper=new WeatherDbHelper(mContext);
                // getCityFromIP returns an empty string when the JSON has no city. The lookup then
                // fails and the next check applies the default.
                cityCode = mWeatherHelper.getCityCode(getCityFromIP());
            }
            if(TextUtils.isEmpty(cityCode)){
                cityCode = CITY_CODE_DEFAULT;
            }
            // Saved even when it is the default, so the IP lookup is not repeated on later runs.
            CityCodeStore.saveCityCode(mContext, cityCode);
            String getPm=null;
            try {
                // May stay null; it is passed through to getWeatherAPI unchanged.
                getPm = mArgs.getString(GET_PM_MSG);
            }catch (Throwable e){
                e.printStackTrace();
            }
            Bundle weatherBundle = SoManagerUtil.getWeatherAPI(cityCode,getPm);
            // A null bundle means no broadcast, so receivers keep whatever they showed before.
            if (weatherBundle != null) {
                Intent broadCast = new Intent("elnerex.intent.action.Weather_BROADCAST");
                broadCast.putExtras(weatherBundle);
                mContext.sendBroadcast(broadCast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(mWeatherHelper!=null){
                mWeatherHelper.close();
            }
        }
    }

    /**
     * 3小时更新一次天气
     */
    @Override
    public int getPeriodTime() {
        // 180 × 60 × 1000 = 10,800,000 ms.
        return 180 * 60 * 1000; // 3小时
    }

    @Override
    public void addBundle(Bundle args) {
        // Null or empty bundles are ignored. Otherwise incoming keys overwrite existing ones.
        if (args != null && args.size() > 0) {
            mArgs.putAll(args);
        }
    }

    /**
     * Blocking HTTP GET. An empty response or malformed JSON returns the fixed fallback city.
     * Valid JSON without a city field returns an empty string.
     */
    private String getCityFromIP(){
        String result=HttpClient.getInstance(mContext).get(ipLookupUrl);
        if(TextUtils.isEmpty(result)){
            return "北京";
        }else{
            try {
                String city=new JSONObject(result).optString("city");
                return city;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "北京";
    }

    private WeatherDbHelper mWeatherHelper;
}
