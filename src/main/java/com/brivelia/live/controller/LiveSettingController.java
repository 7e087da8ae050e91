/*
 * Holds the live player's menu options as SettingInfo entries in a SparseArray keyed by integer
 * setting keys, and turns menu choices into player actions. initCMLiveSetting or initLiveSetting
 * fills the map. supportSetting then switches entries on or off for the current channel and player
 * flag. The menu reads through getSetting, getSettings and parseName, and writes back through
 * changeSetting, which dispatches to the change methods and abstract hooks here. Choices are
 * persisted through SharedPrefs and CityCodeStore, so a later init call reads them back as
 * defaults.
 */
package com.brivelia.live.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.base.AppConfig;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.LocationUtil;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.dev.common.prefs.CityCodeStore;
import com.brivelia.dev.common.prefs.SharedPrefs;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.RecordHelper;
import com.brivelia.player.api.Player;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.notice.LiveNotice;
import com.brivelia.player.parse.ChannelParser;
import com.brivelia.player.view.SettingTextFormatter;
import com.xw.app.main.R;
import com.ralravio.base.controller.ControllerManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Abstract base: subclasses supply the channel switching, time-shift, notice and ad behaviour
 * through the abstract methods, while this class keeps the settings map and the dispatch from menu
 * keys to those methods.
 */
public abstract class LiveSettingController extends ControllerManager implements Player {

    public static final String TAG = "b";

    /**
     * Keyed by each entry's getKey(); SparseArray.put replaces an entry with the same key, so
     * calling both init methods leaves the later values for shared keys.
     */
    public SparseArray<SettingInfo> mSettings = new SparseArray<>();

    public ChannelInfo mChannel = null;
    /**
     * The decode choice as stored and shown in the menu; mPlayerDecoder holds the value actually
     * given to the player.
     */
    public int mDecodeType = 100;
    public String mUmengChannel;

    public static final int FLAG_LIVE = 0;
    public static final int FLAG_PLAYBACK = 1;
    public static final int FLAG_TIMESHIFT = 2;

    /**
     * One of FLAG_LIVE, FLAG_PLAYBACK or FLAG_TIMESHIFT; supportSetting uses it to decide between
     * the source entry (key 4) and the time-shift entry (key 5), and changeDecodeType re-seeks
     * only in FLAG_TIMESHIFT.
     */
    public int mPlayerFlag = FLAG_LIVE;

    /**
     * Read by supportSetting to show or hide the entry under key 10.
     */
    public boolean isAutoChangeSource = true;
    /**
     * Set to true when the user picks a live or time-shift source by hand (keys 4 and 5); nothing
     * in this class resets it.
     */
    public boolean mIsCancelTimer = false;

    public String getControllerType() {
        return "直播";
    }

    @Override
    public CharSequence getFilmTitle() {
        return null;
    }

    public boolean mIsSaveLastLiveQuality;
    /**
     * Filled from the string returned by changeLiveSource in changeSetting key 4;
     * mIsSaveLastLiveQuality is raised at the same time.
     */
    public String mLastLiveQuality = "", mLastLiveQualityUrl = "";

    public abstract void hideBanAndNotice();

    /**
     * Returns the address that was switched to, possibly in the form address$quality; an empty or
     * null result leaves the saved quality fields untouched.
     */
    public abstract String changeLiveSource(int index, boolean isAutoChange);

    public abstract void changeTsPlay(int pos);

    public abstract void changeTsSource(int index);

    public abstract String changeStartUp(String startup);

    public abstract void showNotice(LiveNotice notice);

    public abstract void showAds(String adsUrl);

    /**
     * Starts at 4, the first value in the scale option list; changeScaleSize updates it and saves
     * it to CityCodeStore.
     */
    public int mScaleSize = 4;
    /**
     * Same as mDecodeType except that changeDecodeType maps 102 to 100 before handing it to the
     * player.
     */
    public int mPlayerDecoder;

    /**
     * Used only on the local favorite path of changeLiveFavorite.
     */
    public RecordHelper mRecordHelper = null;

    public LiveSettingController(Context context) {
        super(context);
    }

    // 初始化设置项
    public void initCMLiveSetting() {
        // Builds eleven entries and gives each a menu position from 0 to 10 with setPosition; the
        // position is the display order and is separate from the key, e.g. key 19 sits at position
        // 9 and key 17 at position 10.
        ArrayList<Object> sourceValues = new ArrayList<Object>();
        sourceValues.add(Integer.valueOf(0));
        SettingInfo sourceSetting = new SettingInfo<>(4,
                R.string.menu_controller_item_source_set, 0, sourceValues, Integer.valueOf(0));
        sourceSetting.setPosition(0);
        mSettings.put(sourceSetting.getKey(), sourceSetting);
        // Both decode fields start from the stored value here, without the 102 mapping that
        // changeDecodeType applies.
        mDecodeType = CityCodeStore.getDecodeType(getMContext());
        mPlayerDecoder = mDecodeType;
        ArrayList<Object> decodeValues = new ArrayList<Object>();
        decodeValues.add(Integer.valueOf(102));
        decodeValues.add(Integer.valueOf(100));
        decodeValues.add(Integer.valueOf(101));
        // The default selection is the stored decode type, which should be one of 102, 100 or 101
        // for it to match an option.
        SettingInfo decodeSetting = new SettingInfo<>(1,
                R.string.menu_controller_item_decode_set, 0, decodeValues, Integer.valueOf(mDecodeType));
        decodeSetting.setPosition(1);
        mSettings.put(decodeSetting.getKey(), decodeSetting);
        ArrayList<Object> scaleValues = new ArrayList<Object>();
        scaleValues.add(Integer.valueOf(4));
        scaleValues.add(Integer.valueOf(0));
        scaleValues.add(Integer.valueOf(1));
        // The default is whatever mScaleSize holds when this runs, 4 unless changeScaleSize ran
        // earlier.
        SettingInfo scaleSetting = new SettingInfo<>(0,
                R.string.menu_controller_item_scalesize_set, 0, scaleValues, Integer.valueOf(mScaleSize));
        scaleSetting.setPosition(2);
        mSettings.put(scaleSetting.getKey(), scaleSetting);
        ArrayList<Object> favoriteValues = new ArrayList<Object>();
        favoriteValues.add(Boolean.valueOf(true));
        favoriteValues.add(Boolean.valueOf(false));
        SettingInfo favoriteSetting = new SettingInfo<>(2,
                R.string.menu_controller_item_live_favroite_set, 0, favoriteValues, Boolean.valueOf(false));
        favoriteSetting.setPosition(3);
        mSettings.put(favoriteSetting.getKey(), favoriteSetting);
        String areaName = SharedPrefs.getString("province");
        LogUtil.i(" ------   mAreaName ---> " + areaName);
        // 未保存省份时取默认地区
        String province = TextUtils.isEmpty(areaName) ? LocationUtil.getProvince(getMContext()) : areaName;
        String[] provinceNames = getMContext().getResources().getStringArray(R.array.province_names);
        ArrayList<Object> provinceValues = new ArrayList<Object>(Arrays.asList(provinceNames));
        SettingInfo provinceSetting = new SettingInfo<>(12,
                R.string.menu_controller_item_live_province_set, 0, provinceValues, province);
        provinceSetting.setPosition(4);
        mSettings.put(provinceSetting.getKey(), provinceSetting);
        String[] startNames = getMContext().getResources().getStringArray(R.array.start_names);
        // Index 1 when the enter_live_fav flag is true, else 0, so start_names must hold at least
        // two entries or get(1) throws.
        int startIndex = SharedPrefs.getBoolean("enter_live_fav", false) ? 1 : 0;
        ArrayList<Object> startValues = new ArrayList<Object>(Arrays.asList(startNames));
        SettingInfo startUpSetting = new SettingInfo<>(13,
                R.string.menu_controller_item_live_start_set, 0, startValues, startValues.get(startIndex));
        startUpSetting.setPosition(5);
        mSettings.put(startUpSetting.getKey(), startUpSetting);
        // This entry and the four after it have no option list and an empty selection; they act as
        // plain actions in the menu.
        SettingInfo selfBuildSetting = new SettingInfo<>(14,
                R.string.menu_controller_item_live_selfBuild_set, 0, null, "");
        selfBuildSetting.setPosition(6);
        mSettings.put(selfBuildSetting.getKey(), selfBuildSetting);
        SettingInfo hideChannelSetting = new SettingInfo<>(15,
                R.string.menu_controller_item_live_hide_channel_set, 0, null, "");
        hideChannelSetting.setPosition(7);
        mSettings.put(hideChannelSetting.getKey(), hideChannelSetting);
        SettingInfo clearSelfBuildSetting = new SettingInfo<>(16,
                R.string.menu_controller_item_live_clear_self_build_set, 0, null, "");
        clearSelfBuildSetting.setPosition(8);
        mSettings.put(clearSelfBuildSetting.getKey(), clearSelfBuildSetting);
        SettingInfo optimizeSetting = new SettingInfo<>(19,
                R.string.menu_controller_item_live_optimize, 0, null, "");
        optimizeSetting.setPosition(9);
        mSettings.put(optimizeSetting.getKey(), optimizeSetting);
        SettingInfo checkUpdateSetting = new SettingInfo<>(17,
                R.string.menu_controller_item_live_check_update_set, 0, null, "");
        checkUpdateSetting.setPosition(10);
        mSettings.put(checkUpdateSetting.getKey(), checkUpdateSetting);
    }

    // 初始化直播菜单设置项
    public void initLiveSetting() {
        // Builds up to eleven entries with icons; unlike initCMLiveSetting it sets no positions,
        // and some entries are added only under the conditions checked at the end.
        ArrayList<Object> scaleValues = new ArrayList<Object>();
        scaleValues.add(Integer.valueOf(4));
        scaleValues.add(Integer.valueOf(0));
        scaleValues.add(Integer.valueOf(1));
        ArrayList<Object> favoriteValues = new ArrayList<Object>();
        favoriteValues.add(Boolean.valueOf(true));
        favoriteValues.add(Boolean.valueOf(false));
        ArrayList<Object> decodeValues = new ArrayList<Object>();
        decodeValues.add(Integer.valueOf(102));
        decodeValues.add(Integer.valueOf(100));
        decodeValues.add(Integer.valueOf(101));
        mDecodeType = CityCodeStore.getDecodeType(getMContext());
        mPlayerDecoder = mDecodeType;
        ArrayList<Object> sourceValues = new ArrayList<Object>();
        sourceValues.add(Integer.valueOf(0));
        // Uses the parser's feedback list when it has entries; a null or empty list falls back to
        // three fixed labels.
        ArrayList feedbackValues = ChannelParser.getFeedbackList();
        if (feedbackValues == null || feedbackValues.size() <= 0) {
            feedbackValues = new ArrayList<Object>();
            feedbackValues.add("崩溃闪退");
            feedbackValues.add("其它问题");
            feedbackValues.add("软件卡死");
        }
        ArrayList<Object> timeshiftValues = new ArrayList<Object>();
        timeshiftValues.add(Integer.valueOf(0));
        ArrayList<Object> contactValues = new ArrayList<Object>();
        contactValues.add("按ok键扫码加入QQ群");
        contactValues.add("123456789");
        ArrayList<Object> channelValues = new ArrayList<Object>();
        channelValues.add("添加自建频道");
        ArrayList<Object> versionValues = new ArrayList<Object>();
        versionValues.add("全面版");
        versionValues.add("精简版");
        // The saved version string becomes the selection; it defaults to the first option.
        String version = SharedPrefs.getString("live_version", "全面版");
        ArrayList<Object> appSettingValues = new ArrayList<Object>();
        appSettingValues.add("软件优化");
        appSettingValues.add("软件更新");
        appSettingValues.add("设置");
        // 15秒到60秒, 每档5秒
        ArrayList<Object> timeoutValues = new ArrayList<Object>();
        for (int i = 0; i < 10; i++) {
            // Built as text, e.g. i = 9 gives 15 + 45 = 60 followed by 秒, so changeTimeout
            // receives and stores the label text itself.
            timeoutValues.add(15 + 5 * i + "秒");
        }
        SettingInfo decodeSetting = new SettingInfo<>(1,
                R.string.menu_controller_item_decode_set, R.drawable.ic_menu_jiema,
                decodeValues, Integer.valueOf(mDecodeType));
        SettingInfo scaleSetting = new SettingInfo<>(0,
                R.string.menu_controller_item_scalesize_set, R.drawable.ic_menu_scale,
                scaleValues, Integer.valueOf(mScaleSize));
        SettingInfo favoriteSetting = new SettingInfo<>(2,
                R.string.menu_controller_item_live_favroite_set,
                R.drawable.ic_menu_shouchang, favoriteValues, Boolean.valueOf(false));
        SettingInfo contactSetting = new SettingInfo<>(8,
                R.string.menu_controller_item_contact_set, R.drawable.ic_menu_fankui,
                contactValues, contactValues.get(1));
        // The second entry is the default; a server list with one entry has only the first.
        SettingInfo feedbackSetting = new SettingInfo<>(11,
                R.string.menu_controller_item_feedback_set, R.drawable.ic_xw_wtfk,
                feedbackValues, feedbackValues.get(Math.min(1, feedbackValues.size() - 1)));
        SettingInfo sourceSetting = new SettingInfo<>(4,
                R.string.menu_controller_item_source_set, R.drawable.ic_menu_yuan,
                sourceValues, Integer.valueOf(0));
        SettingInfo timeshiftSetting = new SettingInfo<>(5,
                R.string.menu_controller_item_time_shift_set, R.drawable.ic_menu_yuan,
                timeshiftValues, Integer.valueOf(0));
        SettingInfo channelSetting = new SettingInfo<>(6,
                R.string.menu_controller_item_channel_set, R.drawable.ic_menu_pdgl,
                channelValues, channelValues.get(0));
        SettingInfo versionSetting = new SettingInfo<>(9, R.string.menu_controller_item_version,
                R.drawable.ic_menu_qh, versionValues, version);
        SettingInfo appSetting = new SettingInfo<>(7, R.string.menu_controller_app_setting,
                R.drawable.ic_menu_sz, appSettingValues, appSettingValues.get(1));
        SettingInfo timeoutSetting = new SettingInfo<>(10,
                R.string.menu_controller_item_connect_timeout_set,
                R.drawable.ic_menu_cs, timeoutValues,
                SharedPrefs.getString("connect_timeout", "15秒"));
        // Entries left out by the conditions below are absent from the map, so getSetting,
        // getSettings and supportSetting get null for their keys.
        mSettings.put(decodeSetting.getKey(), decodeSetting);
        // mUmengChannel must be set before this call; while it is null the comparison fails and
        // the scale and contact entries are added.
        if (!"live_singleskyworth".equals(mUmengChannel)) {
            mSettings.put(scaleSetting.getKey(), scaleSetting);
        }
        mSettings.put(sourceSetting.getKey(), sourceSetting);
        mSettings.put(timeshiftSetting.getKey(), timeshiftSetting);
        mSettings.put(favoriteSetting.getKey(), favoriteSetting);
        if (AppConfig.showChannelManager) {
            mSettings.put(channelSetting.getKey(), channelSetting);
        }
        if (!"live_singleskyworth".equals(mUmengChannel)) {
            mSettings.put(contactSetting.getKey(), contactSetting);
        }
        if (AppConfig.showFeedback) {
            mSettings.put(feedbackSetting.getKey(), feedbackSetting);
        }
        mSettings.put(versionSetting.getKey(), versionSetting);
        mSettings.put(appSetting.getKey(), appSetting);
        mSettings.put(timeoutSetting.getKey(), timeoutSetting);
    }

    /**
     * Does nothing without a player; otherwise the field, the player, the stored value and the key
     * 0 entry are all updated to the same scale.
     */
    public void changeScaleSize(int scale) {
        if (getVideoPlayer() != null) {
            mScaleSize = scale;
            getVideoPlayer().changeScale(mScaleSize);
            CityCodeStore.saveScaleSize(getMContext(), mScaleSize);
            SettingInfo scaleSetting = mSettings.get(0);
            if (null != scaleSetting) {
                scaleSetting.setSetting(Integer.valueOf(scale));
            }
        }
    }

    // 弹幕---
    public void changeBarrage(int pos) {
    }

    /**
     * Shows a toast, then persists the label and updates the key 10 entry; the text is stored as
     * given, with no parsing of the seconds.
     */
    public void changeTimeout(String text) {
        showLiveToast(getMContext(), "连接超时已设定为:" + text);
        SharedPrefs.putString("connect_timeout", text);
        SettingInfo timeoutSetting = mSettings.get(10);
        if (null != timeoutSetting) {
            timeoutSetting.setSetting(text);
        }

    }

    /**
     * Set to true by every changeDecodeType call that gets past the player check; nothing in this
     * class resets it.
     */
    public boolean isChangeDecode = false;

    // 解码---
    public void changeDecodeType(int decode) {
        // Without a player nothing changes, including the stored decode type and the menu entry.
        if (getVideoPlayer() == null) {
            return;
        }
        SettingInfo decodeSetting = mSettings.get(1);
        if (null != decodeSetting) {
            decodeSetting.setSetting(Integer.valueOf(decode));
        }
        isChangeDecode = true;
        mDecodeType = decode;
        // The stored and displayed value keeps the user's choice; only mPlayerDecoder is mapped,
        // e.g. decode 102 saves 102 but gives the player 100.
        CityCodeStore.saveDecodeType(getMContext(), mDecodeType);
        mPlayerDecoder = mDecodeType;
        if (mPlayerDecoder == 102) // 102->100
        {
            mPlayerDecoder = 100;
        }

        // The banner and notice are hidden only when the mapped decoder differs from what the
        // player currently uses.
        if (mPlayerDecoder != getVideoPlayer().getDecodeType()) {
            LogUtil.i(TAG, "hideBanAndNotice--->f");
            hideBanAndNotice();
        }
        setDecodeType(mPlayerDecoder);
        // In time-shift mode the play position is reapplied before the video is reopened, so the
        // reopen starts from getShiftPosition().
        if (mPlayerFlag == FLAG_TIMESHIFT)
            changeTsPlay(getShiftPosition());
        getVideoPlayer().openVideo();
        checkPlayerState();
    }

    public abstract void checkPlayerState();

    /**
     * Protected hook, so a subclass can change how the decode mode reaches the player while
     * changeDecodeType keeps its order of steps.
     */
    protected void setDecodeType(int decodeMode) {
        getVideoPlayer().setDecodeType(decodeMode);
    }

    public abstract int getShiftPosition();

    // 直播收藏---
    public void changeLiveFavorite(final boolean isFavorite) {

        // Only channels whose type is 频道 are handled; any other type, or a null channel, leaves
        // everything unchanged.
        if (mChannel != null && "频道".equals(mChannel.type)) {
            final ChannelInfo channel = mChannel;
            if (mChannel.isPcChannel) {
                // The update runs on a ThreadUtil background thread; on success the channel flag
                // is set there and the menu entry is updated in a runnable posted through
                // HttpTaskExecutor.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The channel is the one shown at the call; after a switch the menu entry
                        // belongs to another channel and stays.
                        if (SoManagerUtil.updatePcChannel(isFavorite, channel.channelId)) {
                            channel.isFavorite = isFavorite;
                            LogUtil.i("channelAdapter", "成功");
                            HttpTaskExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    SettingInfo favoriteSetting = mSettings.get(2);
                                    if (null != favoriteSetting && channel == mChannel) {
                                        favoriteSetting.setSetting(Boolean.valueOf(isFavorite));
                                    }
                                }
                            });
                        } else {
                            LogUtil.i("channelAdapter", "失败");
                        }
                    }
                });
            } else if (mChannel.isParseChannel) {
                // Same pattern as the PC channel branch, with ChannelParser doing the update; a
                // failed update only logs and leaves the flag and menu entry as they were.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {

                        if (ChannelParser.updateFavorite(isFavorite, channel.channelId)) {
                            channel.isFavorite = isFavorite;
                            LogUtil.i("channelAdapter", "成功");
                            HttpTaskExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    SettingInfo favoriteSetting = mSettings.get(2);
                                    if (null != favoriteSetting && channel == mChannel) {
                                        favoriteSetting.setSetting(Boolean.valueOf(isFavorite));
                                    }
                                }
                            });
                        } else {
                            LogUtil.i("channelAdapter", "失败");
                        }
                    }
                });
            } else {
                // The local record path runs synchronously, and mRecordHelper must be assigned
                // before it is reached because it starts out null.
                boolean result = mRecordHelper.updateFavorite(mChannel.id, mChannel.channelId, isFavorite);
                // The channel flag and the key 2 entry change only when the record update reports
                // success.
                if (result) {
                    mChannel.isFavorite = isFavorite;

                    SettingInfo favoriteSetting = mSettings.get(2);
                    if (null != favoriteSetting) {
                        favoriteSetting.setSetting(Boolean.valueOf(isFavorite));
                    }
                }
            }

        }
    }

    /**
     * Does nothing here; changeSetting routes the key 6 choice to it.
     */
    public void channelManager(String typename) {
    }

    /**
     * Does nothing here; changeSetting routes the key 11 choice to it.
     */
    public void feedBack(String typename) {
    }

    /**
     * Does nothing here; changeSetting routes the key 8 choice to it.
     */
    public void contact(String type) {
    }

    /**
     * Does nothing here; changeSetting calls it for key 7 after hiding the menu.
     */
    public void showSetting(String name) {
    }

    /**
     * The value's type must match the entry: Integer for keys 0, 1, 4 and 5, Boolean for 2, String
     * for the others, or the casts throw ClassCastException; unknown keys are ignored.
     */
    @Override
    public void changeSetting(int key, Object value) {
        switch (key) {
            case 1: // 解码
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "视频解码");
                changeDecodeType((Integer) value);
                break;
            case 0: // 画面比例
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "画面比例");
                // Scale changes apply only when a channel is set and it is not local.
                if (null != mChannel && !mChannel.isLocal) {
                    changeScaleSize((Integer) value);
                }
                break;
            case 2:// 是否收藏(直播)
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "频道收藏");
                changeLiveFavorite((Boolean) value);
                break;
            case 4:// 切换直播源
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "直播选源");
                mIsCancelTimer = true;
                String realUrl = changeLiveSource((Integer) value, false);
                LogUtil.i(TAG, "big--change-->" + realUrl);
                // E.g. a returned 360$LD splits into 360 and LD, so LD is saved as the quality; a
                // result without $ still saves the address and raises the flag but keeps the
                // previous quality.
                if (!TextUtils.isEmpty(realUrl)) {// 地址$清晰度
                    String[] urlParts = realUrl.split("\\$");
                    mIsSaveLastLiveQuality = true;
                    mLastLiveQualityUrl = realUrl;
                    if (urlParts.length > 1) {//360$LD
                        mLastLiveQuality = urlParts[1];
                        LogUtil.i(TAG, "quality--mLastLiveQuality = " + mLastLiveQuality);
                    }
                }
                break;
            case 5: // 切换时移
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "时移选源");
                mIsCancelTimer = true;
                changeTsSource((Integer) value);
                break;
            case 6: // 频道管理
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "频道管理");
                channelManager((String) value);
                break;
            case 11: // 问题反馈
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "问题反馈");
                feedBack((String) value);
                break;
            case 7: // 系统设置
                LogUtil.i(TAG, "big--INDEX_APP_SETTING-->" + value);
                // The menu is hidden before the settings screen for the chosen label is opened.
                hide();
                showSetting((String) value);
                break;
            case 8: // 联系我们
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "联系我们");
                contact((String) value);
                break;
            case 10: // 链接超时
                changeTimeout((String) value);
                break;
            case 9: // 切换版本
                MobclickAgent.onEvent(getMContext(), "30param_live_menu_count",
                        "切换版本");
                // Saves the label under live_version, which initLiveSetting reads back as the
                // default.
                SettingInfo versionSetting = mSettings.get(9);
                String text = (String) value;
                versionSetting.setSetting(text);
                SharedPrefs.putString("live_version", text);
                showLiveToast(getMContext(), "已切换成功");
                break;

            case 13: //开机直播
                // Both the menu entry and changeStartUp are skipped when key 13 is not in the map,
                // which happens after initLiveSetting alone; the return value of changeStartUp is
                // ignored.
                SettingInfo startUpSetting = mSettings.get(13);
                if (null != startUpSetting) {
                    startUpSetting.setSetting(value);
                    changeStartUp((String) value);
                }
                break;
            case 12: //直播省份
                SettingInfo provinceSetting = mSettings.get(12);
                if (null != provinceSetting) {
                    provinceSetting.setSetting((String) value);
                }
                // The province is persisted even when no key 12 entry exists; initCMLiveSetting
                // reads it back as the default.
                SharedPrefs.putString("province", (String) value);
                break;
        }
    }

    public void showLiveToast(Context context, CharSequence text) {
        // Uses the project's Toast wrapper with the platform's long duration constant.
        Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG).show();
    }

    // 获取某项设置的值---cell标题左边的值
    @Override
    public Object getSetting(int key) {
        Object obj = null;
        // Returns the current selection, or null when the key has no entry.
        SettingInfo setting = mSettings.get(key);
        if (null != setting) {
            obj = setting.getSetting();
        }
        return obj;
    }

    // 获取所有设置项---集合value_list
    @Override
    public ArrayList<Object> getSettings(int key) {
        ArrayList<Object> list = null;
        // Returns the entry's option list, or null when the key has no entry; action entries were
        // built with a null list.
        SettingInfo setting = mSettings.get(key);
        if (null != setting) {
            list = setting.getSettings();
        }
        return list;
    }

    // 设置支持的设置项目
    @Override
    public SparseArray<SettingInfo> supportSetting() {
        // Updates entries in place and returns the same map; with no channel the map is returned
        // as is, keeping the flags from the previous call.
        if (null != mChannel) {
            SettingInfo favoriteSetting = mSettings.get(2);
            SettingInfo timeshiftSetting = mSettings.get(5);
            SettingInfo sourceSetting = mSettings.get(4);
            SettingInfo decodeSetting = mSettings.get(1);
            SettingInfo autoChange = mSettings.get(10);
            // Decode and favorite entries show only for non-local channels of type 频道, and their
            // selections are refreshed from mDecodeType and the channel's favorite flag.
            if ("频道".equals(mChannel.type)) {
                if (null != decodeSetting) {
                    if (mChannel.isLocal) {
                        decodeSetting.setAdd(false);
                    } else {
                        decodeSetting.setAdd(true);
                        decodeSetting.setSetting(Integer.valueOf(mDecodeType));
                    }
                }
                if (null != favoriteSetting) {
                    if (mChannel.isLocal) {
                        favoriteSetting.setAdd(false);
                    } else {
                        favoriteSetting.setAdd(true);
                        favoriteSetting.setSetting(Boolean.valueOf(mChannel.isFavorite));
                    }

                }
            } else {
                if (null != favoriteSetting) {
                    favoriteSetting.setAdd(false);
                }
            }

            // Live mode hides time-shift; playback hides both source entries; time-shift hides the
            // live source and shows its own list only when tsSources has entries.
            if (mPlayerFlag == FLAG_LIVE) {// 原始直播
                if (null != timeshiftSetting) {
                    timeshiftSetting.setAdd(false);
                }
                if (mChannel.isLocal) {
                    if (null != sourceSetting) {
                        sourceSetting.setAdd(false);
                    }
                } else {

                    // Options are the indices of the channel's sources, e.g. three sources give 0,
                    // 1, 2 with sourceIndex as the selection; sources must be non-null here.
                    ArrayList<Object> values = new ArrayList<Object>();
                    for (int i = 0; i < mChannel.sources.length; i++) {
                        values.add(Integer.valueOf(i));
                    }
                    if (null != sourceSetting) {
                        sourceSetting.setAdd(true);
                        sourceSetting.setSettings(values);
                        sourceSetting.setSetting(Integer.valueOf(mChannel.sourceIndex));
                    }
                }

            } else if (mPlayerFlag == FLAG_PLAYBACK) {// 回看
                if (null != sourceSetting) {
                    sourceSetting.setAdd(false);
                }
                if (null != timeshiftSetting) {
                    timeshiftSetting.setAdd(false);
                }
            } else if (mPlayerFlag == FLAG_TIMESHIFT) {// 时移
                if (null != sourceSetting) {
                    sourceSetting.setAdd(false);
                }
                if (null != timeshiftSetting) {
                    if (mChannel.tsSources != null && mChannel.tsSources.length > 0) {
                        ArrayList<Object> values = new ArrayList<Object>();
                        for (int i = 0; i < mChannel.tsSources.length; i++) {
                            values.add(Integer.valueOf(i));
                        }
                        timeshiftSetting.setAdd(true);
                        timeshiftSetting.setSettings(values);
                        timeshiftSetting.setSetting(Integer.valueOf(mChannel.tsIndex));
                    } else {
                        timeshiftSetting.setAdd(false);
                    }
                }
            }

            // The key 10 entry is the connection timeout entry when initLiveSetting built the map.
            if (null != autoChange) {
                LogUtil.i(TAG,"isAutoChangeSource ===="+isAutoChangeSource);
                autoChange.setAdd(isAutoChangeSource);
            }
        }
        return mSettings;
    }

    // 获取选项名称
    @Override
    public String parseName(int key, Object value) {
        // Unknown keys give an empty string.
        String name = "";
        switch (key) {
            case 4:// 源名称
                String[] nameArr = null;
                if(null != mChannel) {
                    nameArr = mChannel.sources;
                    for(String nname:nameArr) {
                    }
                }
                // With no channel the name array is null and SettingTextFormatter receives null
                // with the index.
                name = SettingTextFormatter.getSourceName(nameArr, (Integer) value);
                break;
            case 9: // 版本
                name = (String) value;
                break;
            case 0: // 画面比例
                name = SettingTextFormatter.getScaleName((Integer) value);
                break;
            case 2:// 是否收藏(直播)
                // Boolean true gives 已收藏, false gives 未收藏.
                name = (Boolean) (value) ? "已收藏" : "未收藏";
                break;
            case 1: // 解码
                name = SettingTextFormatter.getDecodeName((Integer) value);
                break;
            case 5: // 时移选源
                nameArr = null;
                if (null != mChannel) {
                    nameArr = mChannel.tsSources;
                    for (String nname : nameArr) {
                    }
                }
                name = SettingTextFormatter.getSourceName(nameArr, (Integer) value);
                break;
            case 6:
            case 11:
            case 7:
            case 8:
            case 10:
            case 13: //开机直播
            case 12: //直播省份
                // String-valued entries use their own text as the display name.
                name = (String) value;
                break;
        }
        return name;
    }

    // 获取当前播放状态
    @Override
    public boolean isPlaying() {
        // Reports not playing while no player exists.
        if (null == getVideoPlayer()) {
            return false;
        }
        return getVideoPlayer().isPlaying();
    }

    /**
     * The remaining Player methods return fixed values or do nothing in this class: no seeking,
     * zero rate and buffer, and null icon and source.
     */
    @Override
    public boolean seekTo(int pos) {
        return false;
    }

    @Override
    public int getRate() {
        return 0;
    }

    @Override
    public String getPlatformIconUrl(String userId) {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    public void post(int eventId, Object... obj) {
    }

    @Override
    public void executePause() {
    }

    @Override
    public void executePlay() {
    }
}
