/*
 * Static entry point for the statistics SDK. init() creates a singleton whose constructor makes a
 * Build, which the caller configures with chained setters. Build.start(Application) then copies
 * those settings into the StatisticsService singleton and registers an ActivityLifecycleTracker.
 * Every other static method forwards to that service. While the service is still null, each one
 * only logs a warning and returns, or returns false, so nothing takes effect until start has run
 * with a non-empty app name. Several H5 helpers write viewtp into the caller's own map before
 * forwarding it.
 */
package com.mivaro.ottstatistics;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.ottstatistics.tools.LogoutCallBackInterface;
import com.mivaro.ottstatistics.tools.StatisticConstant;
import com.mivaro.ottstatistics.tools.Logger2;
import com.mivaro.ottstatistics.tools.StatisticsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsTools {

    /**
     * Assigned only in Build.start and package-visible so ActivityLifecycleTracker can send
     * foreground and background events through it. It stays null if start returns early on an
     * empty app name.
     */
    static StatisticsService mStatisticsService;
    /**
     * Created once, in the private constructor; every init() call returns this same object, so
     * settings made through an earlier init() are kept.
     */
    private static Build mBuild;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile StatisticsTools sStatisticsTools;

    private StatisticsTools() {
        mBuild = new Build();
    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * stops two racing threads from both constructing, which would replace mBuild.
     */
    private static StatisticsTools getInstance() {
        if (sStatisticsTools == null) {
            synchronized (StatisticsTools.class) {
                if (sStatisticsTools == null) {
                    sStatisticsTools = new StatisticsTools();
                }
            }
        }
        return sStatisticsTools;
    }

    public static Build init() {
        getInstance();
        return mBuild;
    }

    /**
     * Holds settings until start applies them. Defaults: prdorsit 1, httpCode 0, empty appName,
     * auto launch on, H5 page views off, debug off.
     */
    public static class Build {
        private boolean isDebug;
        private int prdorsit = 1;
        private int httpCode = 0;
        private String appName = "";
        private boolean isAuto = true;
        private boolean hasH5PV = false;
        /**
         * One tracker per Build, so the unregister and register calls in start always refer to the
         * same object.
         */
        private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

        public Build() {
            mLifecycleCallbacks = new ActivityLifecycleTracker(this);
        }

        public Build autolanuch(boolean auto) {
            isAuto = auto;
            return this;
        }

        public Build enableDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Build enableH5PV(boolean enable){
            hasH5PV = enable;
            return this;
        }

        public Build setAppName(String name){
            appName = name;
            return this;
        }

        public Build setHttpsSwitch(int code) {
            httpCode = code;
            return this;
        }

        public Build setUrlsitOrprd(int code) {
            prdorsit = code;
            return this;
        }

        public void start(Application application){
            Logger2.info("StatisticsTools start");
            // TextUtils.isEmpty treats null and "" alike; either one stops start before the
            // service is fetched, leaving mStatisticsService as it was (null on a first call).
            if (TextUtils.isEmpty(appName)) {
                Logger2.warn("appKey 参数有误，检查后重试！");
                return;
            }
            mStatisticsService = StatisticsService.getInstance();

            // The debug flag reaches the logger only here, so the info message above uses the
            // logger's earlier setting.
            Logger2.debugEnabled = isDebug;

            mStatisticsService.setContext(application.getApplicationContext());
            mStatisticsService.setAppName(appName);

            mStatisticsService.enableH5PV(hasH5PV);

            mStatisticsService.setUrlsitOrprd(prdorsit);

            mStatisticsService.setHttpsSwitch(httpCode);

            mStatisticsService.setAutoLaunch(isAuto);
            // Removing the tracker before adding it keeps repeated start calls from registering it
            // twice, which would count each start and stop twice.
            application.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }


    /**
     * Like the setters after it, this passes the value straight to the service; a value given
     * before start succeeds is dropped, not kept for later.
     */
    public static void setTerminalType(String wid) {

        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setTerminalType(wid);
    }

    public static void setVipType(String vipType) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setVipType(vipType);
    }

    public static void setPPUid(String ppuid) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setPpUid(ppuid);
    }

    /**
     * 设置PPTV用户模式
     * @param uid_from 用户类型
     * @param uid 用户id
     */
    public static void setPPTVMode(String uid_from, String uid) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setPptvMode(uid_from, uid);
    }

    public static void setPhoneCode(String phoneCode) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setPhoneCode(phoneCode);
    }

    public static void setStartType(String startType) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setStartType(startType);
    }

    public static void setCPUInfo(String cpu) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setCpuInfo(cpu);
    }

    public static void setDeviceInfo(String deviceInfo) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setDeviceInfo(deviceInfo);
    }

    public static void setROMChannel(String romInfo) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setRomChannel(romInfo);
    }

    public static void setMacValue(String macValue) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setMacValue(macValue);
    }

    public static void setAppVersion(String version) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setAppVersion(version);
    }

    public static void setStartExtMap(Map startExtMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setStartExtMap(startExtMap);
    }

    /**
     * ext is passed on as an array; a call with no extra values passes an empty array.
     */
    public static void setSourceChannel(String sourceChannel, String anid, String bnid, String cnid, String dnid, String... ext) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setSourceChannel(sourceChannel, anid, bnid, cnid, dnid, ext);
    }

    public static void setDownloadChannel(String downloadChannel) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setDownloadChannel(downloadChannel);
    }

    public static void setSNId(String installTime, String firstOpenTime, String lastOpenTime) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setSnId(installTime, firstOpenTime, lastOpenTime);
    }

    public static void setTimelySendMode(long interval) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setTimelySendMode(interval);
    }

    /**
     * Changes the service setting directly after start, while the Build setter of the same name
     * only takes effect when start runs.
     */
    @Deprecated
    public static void setHttpsSwitch(int code) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setHttpsSwitch(code);
    }

    @Deprecated
    public static void setUrlsitOrprd(int code) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setUrlsitOrprd(code);
    }

    /**
     * 设置h5的点击统计
     */
    public static void setH5CLick(Map h5CurlMap, Map extMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        // A null click map is still forwarded. A non-null one has viewtp overwritten with the H5
        // constant, replacing any value the caller put there.
        if (h5CurlMap != null) {
            h5CurlMap.put("viewtp", StatisticConstant.FROM_H5);
        }

        mStatisticsService.sendClick(h5CurlMap, extMap);
    }

    /**
     * 启动应用
     */
    public static void setAppStart() {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        // Passes false, an empty version and no extra map; the two-argument form below passes true
        // together with the caller's values.
        mStatisticsService.appStart(false, "", null);
    }

    public static void setAppStart(String lastClientVersion, Map startExtMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.appStart(true, lastClientVersion, startExtMap);
    }

    /**
     * 退出应用
     */
    public static void setAppLogout(LogoutCallBackInterface callBack) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        // Only the three-argument variant passes true with a start time; the other two pass false
        // and an empty start time.
        mStatisticsService.appLogout(false, "", "", callBack);
    }

    @Deprecated
    public static void setAppLogout(LogoutCallBackInterface callBack, String logoutExt) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.appLogout(false, "", logoutExt, callBack);
    }

    /**
     * 退出应用
     */
    public static void setAppLogout(LogoutCallBackInterface callBack, String startTime, String logoutExt) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.appLogout(true, startTime, logoutExt, callBack);
    }

    public static void onPageInfo(Map extMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        // Page info is sent only when curl is present and non-empty; otherwise the call does
        // nothing. The cast expects curl, when present, to be a String.
        if (extMap != null && !TextUtils.isEmpty((String) extMap.get("curl"))) {
            extMap.put("viewtp", StatisticConstant.FROM_H5);
            mStatisticsService.onPageInfo(extMap);
        }
    }

    public static boolean onSDkJSPromt(String url, String info) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return false;
        }
        // Returns false before initialisation; otherwise it returns whatever the service answers.
        return mStatisticsService.onSdkJsPrompt(url, info);
    }



    public static void setExtraParams(Map extParas) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setExtraParams(extParas);
    }

    /**
     * The context argument is not forwarded; only viewtp, cid and the two maps reach the service.
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType viewtp, String cid, Map startExtMap, Map extMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setTypeParams(viewtp, cid, startExtMap, extMap);
    }

    /**
     * Fills extMap with null; the four-argument form then fills cid with null. So
     * setTypeParams(ctx, t, m) ends up as setTypeParams(ctx, t, null, m, null).
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType viewtp, Map startExtMap) {
        setTypeParams(context, viewtp, startExtMap, null);
    }

    public static void setTypeParams(Context context, StatisticConstant.DataType viewtp, Map startExtMap, Map extMap) {
        setTypeParams(context, viewtp, null, startExtMap, extMap);
    }

    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType viewtp, String cid, Map startExtMap, Map extMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        // The returned activity is discarded. The fragment therefore affects nothing, except that
        // a null fragment throws NullPointerException here.
        fragment.getActivity();
        mStatisticsService.setTypeParams(viewtp, cid, startExtMap, extMap);
    }

    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType viewtp, Map startExtMap) {
        setTypeParams(fragment, viewtp, startExtMap, null);
    }

    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType viewtp, Map startExtMap, Map extMap) {
        setTypeParams(fragment, viewtp, null, startExtMap, extMap);
    }

    /**
     * Same flow as the support-library Fragment overloads above, for the platform Fragment class.
     */
    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType viewtp, String cid, Map startExtMap, Map extMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        fragment.getActivity();
        mStatisticsService.setTypeParams(viewtp, cid, startExtMap, extMap);
    }

    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType viewtp, Map startExtMap) {
        setTypeParams(fragment, viewtp, startExtMap, null);
    }

    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType viewtp, Map startExtMap, Map extMap) {
        setTypeParams(fragment, viewtp, null, startExtMap, extMap);
    }

    /**
     * 发送点播播放数据
     */
    public static void sendH5Play(Map playMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        if (playMap != null) {
            playMap.put("viewtp", StatisticConstant.FROM_H5);
        }
        // The second argument is always null for H5 plays; only playMap carries data.
        mStatisticsService.sendPlay(playMap, null);
    }

    /**
     * 发送直播播放数据
     */
    public static void sendH5PlayOnline(Map playMap) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        if (playMap != null) {
            playMap.put("viewtp", StatisticConstant.FROM_H5);
        }
        // Live-play counterpart of sendH5Play, with the same viewtp tagging and null second
        // argument.
        mStatisticsService.sendPlayOnline(playMap, null);
    }

    public static void setCustomeEvent(String eid, String curl, Map values) {
        if (mStatisticsService == null) {
            Logger2.warn("初始化有误，检查后重试！");
            return;
        }
        // Sends only when eid and curl are non-empty and values is non-null and non-empty;
        // otherwise nothing happens.
        if (!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(curl) && values != null) {
            if (values.size() <= 0) {
                return;
            }
            Map eventMap = new HashMap();
            eventMap.put("eid", eid);
            eventMap.put("curl", curl);
            // values is wrapped as a JSONObject under evi. For example, eid "a", curl "b" and
            // values {k=1} produce {eid=a, curl=b, evi={"k":1}}, sent with a new empty extra map.
            eventMap.put("evi", new JSONObject(values));
            mStatisticsService.sendCustomEvent(eventMap, new HashMap());
        }
    }
}
