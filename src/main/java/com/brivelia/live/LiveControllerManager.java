/*
 * Central live-TV controller. It owns the channel list, drives the VideoView, and routes remote
 * keys to panels, menus and channel switching. Channels are loaded on a worker thread when handler
 * message 0 arrives with none loaded; settings, decoder and the first channel are then set from
 * the posted callback. Every playback goes through play(), which stamps reserveChangeTime, shows
 * the loading popup and gives the player a VideoSource. The events listener's onPrepared then
 * resumes playback and takes the loading UI down.
 */
package com.brivelia.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import com.brivelia.advertisement.popupad.PopFrameLayout;
import com.brivelia.advertisement.popupad.model.PopupAdInfo;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.prefs.SharedPrefs;
import com.brivelia.dev.common.time.ServerTimeProvider;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.controller.LiveSettingController;
import com.brivelia.live.controller.PopupManager;
import com.brivelia.live.controller.TimeShiftCMController;
import com.brivelia.live.controller.TimeShiftController;
import com.brivelia.live.controller.WheelEpgController;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.ProgramInfo;
import com.brivelia.live.db.RecordHelper;
import com.brivelia.net.HttpClient;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.controller.QQController;
import com.brivelia.player.controller.SeekCMController;
import com.brivelia.player.controller.SettingController;
import com.brivelia.player.notice.LiveNotice;
import com.brivelia.player.parse.ChannelParser;
import com.brivelia.player.view.ChannelFilterDialog;
import com.xw.app.main.R;
import com.ralravio.base.player.Player;
import com.ralravio.base.player.PlayerEventListener;
import com.ralravio.common.media.VideoSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * The live player's manager: plays the channel list over the video view. While the boot page is
 * up (message 0 of handler) it loads the channels, sets up the settings and plays the first
 * channel; up/down and digit keys switch channels.
 */
public class LiveControllerManager extends LiveSettingController {
    /**
     * Tags for putController, show and getController. LOADING is also the one panel tag that
     * dispatchPanelKey does not give keys to.
     */
    public static final String LOADING = "liveLoadingController";
    public static final String MENU = "MenuController";
    public static final String MENU_CM = "MenuCMController";
    /**
     * These three labels always head the list that getTypesByRoot returns.
     */
    public static final String FAV_TYPE = "收藏";
    public static final String HOT_TYPE = "热门";
    public static final String ALL_TYPE = "全部";

    /**
     * The visible list, replaced as a whole by refreshMyFav. It stays null until the first load
     * finishes, which handler message 0 and dispatchKeyEvent both test.
     */
    public ArrayList<ChannelInfo> channels;
    /** Every loaded channel; channels holds those of the types not hidden. */
    private ArrayList<ChannelInfo> allChannels;
    /**
     * Position in channels of the playing channel; playChannel keeps it in range.
     */
    private int channelIndex;
    /**
     * Digits typed so far; message 1 consumes and empties them.
     */
    private String digits = "";
    /**
     * Lag behind live, in ms, of the last time-shift play.
     */
    private int shiftPosition;
    /** The live notice last received, shown by the notice popup. */
    public LiveNotice notice;
    /** Popup ad shown at start (-Dpopupad.url, e.g. /popupad?type=2 on the live server); empty: none. */
    public static String popupAdUrl = System.getProperty("popupad.url", "");
    /**
     * Created on the first ad and reused after that; it gets keys before the channel keys are
     * handled.
     */
    private PopFrameLayout popAd;
    /**
     * elapsedRealtime of the last play(), handed to the loading popup and matched again in
     * onPrepared; cleared once hideLoading returns 0.
     */
    private long reserveChangeTime;

    /**
     * Runs on the main looper, so this handler's work and the delayed 1 and 2 messages are handled
     * on the UI thread. Message 0 loads only while channels is null, so repeated 0s do nothing
     * once a list exists.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && channels == null) {
                loadChannels();
            } else if (msg.what == 16) {
                PopupManager.getInstance().hideLoading(0, this);
            } else if (msg.what == 2) {
                PopupManager.getInstance().dismissProgramPops();
            } else if (msg.what == 1) {
                PopupManager.getInstance().dismissTextPop();
                // digits is not empty here, because message 1 is queued only after a digit key;
                // for example 1 then 2 gives "12" and channel number 12.
                int no = Integer.parseInt(digits);
                digits = "";
                // Every channel whose channelNo matches is played in turn, so with several matches
                // the last one is left playing.
                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).channelNo == no) {
                        playChannel(i);
                    }
                }
            }
        }
    };

    /**
     * Registers the panels at construction, so they exist before any key arrives.
     */
    public LiveControllerManager(Context context) {
        super(context);
        mUmengChannel = Utils.getUmengChannel(context);
        mRecordHelper = new RecordHelper(context);
        putPanels(context);
    }

    /**
     * Uses the application context inside the worker so the background task does not reach into
     * the activity.
     */
    private void loadChannels() {
        final Context ctx = getMContext().getApplicationContext();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ChannelInfo> list = ChannelParser.parse(ctx);
                // Custom channels from the record helper are appended after the parsed ones, so
                // they come last in the list.
                list.addAll(mRecordHelper.getCustomChannels());
                HttpTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        allChannels = list;
                        // channels is derived from allChannels here, so this must come before
                        // playChannel(0).
                        refreshMyFav();
                        if (ComponentContext.isCM) {
                            initCMLiveSetting();
                        } else {
                            initLiveSetting();
                        }
                        if (getVideoPlayer() != null) {
                            // Decoder type 102 is replaced by 100 at start-up; other values pass
                            // through unchanged.
                            setDecodeType(mDecodeType == 102 ? 100 : mDecodeType);
                            playChannel(0);
                            if (!popupAdUrl.isEmpty()) {
                                // A path starting with / is resolved against
                                // ChannelParser.serverUrl; any other value is used as given.
                                showAds(popupAdUrl.startsWith("/") ? ChannelParser.serverUrl + popupAdUrl : popupAdUrl);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Plays the channel at index of the list (wrapping round) from its current source. */
    public void playChannel(int index) {
        // A call before loading or on an empty list does nothing.
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // The double modulo also wraps negative values: with 10 channels, -1 gives (-1 % 10 + 10)
        // % 10 = 9 and 10 gives 0, so UP on the first channel goes to the last.
        channelIndex = (index % channels.size() + channels.size()) % channels.size();
        mChannel = channels.get(channelIndex);
        mPlayerFlag = FLAG_LIVE;
        // Plays the channel's stored sourceIndex, so a source chosen with changeLiveSource is kept
        // on later visits.
        play(mChannel.sources[mChannel.sourceIndex], 0);
        PopupManager.getInstance().dismissHuiboPop();
        showProgramNotice();
    }

    /** The channel's notice: its programme now on and the next to start, hidden after 5 s. */
    private void showProgramNotice() {
        ProgramInfo cur = null, next = null;
        long now = ServerTimeProvider.getServerTime(getMContext());
        for (ProgramInfo p : mChannel.programs) {
            // A programme is current when now is in [startTime, endTime); next is the first
            // later-starting entry in list order.
            if (p.startTime <= now && now < p.endTime) {
                cur = p;
            } else if (p.startTime > now && next == null) {
                next = p;
            }
        }
        PopupManager popups = PopupManager.getInstance();
        popups.initProgramPop(getMContext(), (VideoView) getVideoPlayer(), null, handler);
        popups.setCmMode(ComponentContext.isCM);
        popups.showProgramNotice(getMContext(), getVideoPlayer(), mChannel, cur, next);
        // Re-queuing message 2 restarts the 5 s timer on every switch, so quick zapping keeps the
        // notice up.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    private void play(String source, int start) {
        LogUtil.i(TAG, "play " + mChannel + " " + source);
        // The new stamp marks this play; onPrepared passes it back to hideLoading.
        reserveChangeTime = SystemClock.elapsedRealtime();
        PopupManager.getInstance().initLoading(getMContext(), this).showLoadingIfNeeded(getMContext(), getVideoPlayer(), reserveChangeTime);
        getVideoPlayer().setPlayerEventListener(events);
        // Only the text before the first $ is played: source "a$b" opens "a".
        getVideoPlayer().setVideoSource(new VideoSource(source.split("\\$")[0], start));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Panels come first; only keys they leave unhandled reach the channel keys.
        if (dispatchPanelKey(event)) {
            return true;
        }
        // Key-up events and any key before the first load fall through to the activity.
        if (event.getAction() != KeyEvent.ACTION_DOWN || channels == null) {
            return false;
        }
        if (popAd != null && popAd.dispatchKeyEvent(event)) {
            return true;
        }
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
            // UP steps back and DOWN forward; playChannel wraps at both ends.
            playChannel(channelIndex + (code == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1));
            return true;
        }
        if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
            // Digits typed within 2 s of each other make one channel number (up to four digits).
            if (digits.length() < 4) {
                // code - KEYCODE_0 is the digit's value, appended to the string; past four digits
                // the key is swallowed but still restarts the 2 s timer.
                digits += code - KeyEvent.KEYCODE_0;
                PopupManager popups = PopupManager.getInstance();
                // An open text popup gets just the new key; otherwise it opens showing all the
                // digits so far.
                if (popups.initTextPop(getMContext()).isShowing()) {
                    popups.updateTextNumber(code);
                } else {
                    popups.setTextPopText(digits).showTextPop(getVideoPlayer());
                }
            }
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
            return true;
        }
        return false;
    }

    /** A decoder switch is allowed once the stream reopened by the last one is prepared. */
    public boolean canChangeDecode() {
        // isChangeDecode is cleared in onPrepared.
        return !isChangeDecode;
    }

    public void clearCustomChannel() {
        // The walk runs backwards so each removal does not shift entries not yet visited; only
        // parsed channels survive, then channels is rebuilt.
        for (int i = allChannels.size() - 1; i >= 0; i--) {
            if (!allChannels.get(i).isParseChannel) {
                allChannels.remove(i);
            }
        }
        refreshMyFav();
    }

    /** The channel types under root: favourites, hot and all, then each channel group in list order. */
    public ArrayList<String> getTypesByRoot(String root) {
        // The fixed labels come first; each group is added once, in first-seen order, and only
        // from channels whose type equals root.
        ArrayList<String> types = new ArrayList<>(Arrays.asList(FAV_TYPE, HOT_TYPE, ALL_TYPE));
        for (ChannelInfo c : allChannels) {
            if (root.equals(c.type) && c.group != null && !types.contains(c.group)) {
                types.add(c.group);
            }
        }
        return types;
    }

    /** Lists again the channels of the types not hidden in the channel filter. */
    public void refreshMyFav() {
        Set<String> hidden = ChannelFilterDialog.getHiddenTypes();
        ArrayList<ChannelInfo> shown = new ArrayList<>();
        for (ChannelInfo c : allChannels) {
            // A channel with no group cannot be hidden and is always listed.
            if (c.group == null || !hidden.contains(c.group)) {
                shown.add(c);
            }
        }
        // A new list replaces the old one, so code still holding the previous list sees it
        // unchanged.
        channels = shown;
    }

    @Override
    public String changeLiveSource(int index, boolean isAutoChange) {
        // With no channel or an index out of range, it returns null and playback is left alone.
        if (mChannel == null || index < 0 || index >= mChannel.sources.length) {
            return null;
        }
        // Stored on the channel, so playChannel reopens this source later.
        mChannel.sourceIndex = index;
        play(mChannel.sources[index], 0);
        return mChannel.sources[index];
    }

    @Override
    public void changeTsSource(int index) {
        mChannel.tsIndex = index;
        // Restarts the shift stream at the same lag on the newly chosen source.
        changeTsPlay(getShiftPosition());
    }

    /** Plays the current time-shift source pos ms behind live (the source ends at live). */
    @Override
    public void changeTsPlay(int pos) {
        shiftPosition = pos;
        PopupManager.getInstance().initHuiboPop(getMContext()).showHuiboPop(getMContext(), getVideoPlayer());
        // The start offset is shiftDuration - pos: with the 3600000 ms window and a 600000 ms lag,
        // playback starts 3000000 ms into the source.
        play(mChannel.tsSources[mChannel.tsIndex], shiftDuration - pos);
    }

    @Override
    public int getShiftPosition() {
        return shiftPosition;
    }

    /** Start-up in the favourites when the second start-up choice is picked. */
    @Override
    public String changeStartUp(String startup) {
        String[] startNames = getMContext().getResources().getStringArray(R.array.start_names);
        // Stores true only when startup equals the second entry of start_names.
        SharedPrefs.putBoolean("enter_live_fav", startNames[1].equals(startup));
        return startup;
    }

    @Override
    public void showNotice(LiveNotice notice) {
        // A null notice is ignored and the previous one is kept.
        if (notice != null) {
            this.notice = notice;
            PopupManager.getInstance().initNoticePop(getMContext(), this);
            PopupManager.getInstance().showNoticePop(getMContext(), getVideoPlayer());
        }
    }

    /** Fetches the popup ad (JSON of PopupAdInfo's fields) and shows it over the video. */
    @Override
    public void showAds(final String adsUrl) {
        LogUtil.i(TAG, "ads " + adsUrl);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The download and parsing run on the worker thread; only the view work is posted.
                final PopupAdInfo info = fetchAd(HttpClient.getInstance(getMContext()).get(adsUrl));
                HttpTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null && getVideoPlayer() != null) {
                            // The ad view is added to the player once; later ads reuse it and only
                            // update its data.
                            if (popAd == null) {
                                popAd = new PopFrameLayout(getMContext(), getVideoPlayer(), null, new RatingBar(getMContext(), null, android.R.attr.ratingBarStyleSmall));
                                getVideoPlayer().addView(popAd);
                            }
                            popAd.setVisibility(View.VISIBLE);
                            popAd.setData(info, getVideoPlayer());
                        }
                    }
                });
            }
        });
    }

    /** The popup ad of the service's answer, or null. */
    private static PopupAdInfo fetchAd(String answer) {
        // Any exception, including an answer that is not JSON, is logged and gives null, so no ad
        // is shown.
        try {
            JSONObject json = new JSONObject(answer);
            PopupAdInfo info = new PopupAdInfo();
            // Missing ints become 0 and missing strings null, so a partial answer still yields an
            // ad.
            info.adType = json.optInt("adType");
            info.showTime = json.optInt("showTime");
            info.isLeft = json.optInt("isLeft");
            info.imageUrl = json.optString("imageUrl", null);
            info.iconUrl = json.optString("iconUrl", null);
            info.appName = json.optString("appName", null);
            info.appDesc = json.optString("appDesc", null);
            info.score = json.optString("score", null);
            info.appSize = json.optString("appSize", null);
            info.downloads = json.optString("downloads", null);
            return info;
        } catch (Exception e) {
            LogUtil.e(TAG, "ads " + answer + ": " + e);
            return null;
        }
    }

    /** The ban overlay is not in this build; the notice popup closes. */
    @Override
    public void hideBanAndNotice() {
        PopupManager.getInstance().dismissNoticePop();
    }

    /** The boot page stays up until the reopened source is prepared. */
    @Override
    public void checkPlayerState() {
        // If the player is not playing, the boot page is shown again.
        if (!isPlaying()) {
            show(LOADING, 0);
        }
    }

    @Override
    public long getPosition() {
        // With no player the position is 0 and the duration is -1.
        return getVideoPlayer() == null ? 0 : getVideoPlayer().getPosition();
    }

    @Override
    public long getDuration() {
        return getVideoPlayer() == null ? -1 : getVideoPlayer().getDuration();
    }


    // ---- panels (seek, time shift, channel wheel, settings, QR code) ----
    public static final String SEEK = "seekController", TIME_SHIFT = "timeShiftController",
            WHEEL = "wheelEpgController", SETTING = "settingController", QQ = "QQController";
    /** The time-shift window: the largest lag behind live the shift sources keep. */
    public static int shiftDuration = 60 * 60 * 1000;
    /**
     * Never reassigned here, so getKeyCode always reports -1.
     */
    private int wheelKeyCode = -1;

    /**
     * Called from the constructor body after the field initialisers have run, so shiftControl and
     * channelListener are already set when handed to the panels.
     */
    private void putPanels(Context context) {
        putController(new SeekCMController(context, this));
        TimeShiftCMController timeShift = new TimeShiftCMController(context, this);
        timeShift.setControl(shiftControl);
        putController(timeShift);
        WheelEpgController wheel = new WheelEpgController(context, this);
        wheel.setControl(channelListener);
        putController(wheel);
        putController(new QQController(context));
        putController(new SettingController(context, this));
    }

    /**
     * A showing panel gets the keys first; with none up, LEFT opens the time shift, RIGHT the
     * channel wheel and FAST_FORWARD the seek bar.
     */
    private boolean dispatchPanelKey(KeyEvent event) {
        String current = getMCurrentControllerTag();
        // Any showing panel other than loading consumes every key, down or up, whatever that panel
        // does with it.
        if (isShowing() && current != null && !LOADING.equals(current)) {
            getController(current).dispatchKeyEvent(event);
            return true;
        }
        // With no channel playing, the arrows fall through to the channel keys in
        // dispatchKeyEvent.
        if (event.getAction() != KeyEvent.ACTION_DOWN || mChannel == null) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                show(TIME_SHIFT, 0);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                show(WHEEL);
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                show(SEEK);
                return true;
        }
        return false;
    }

    private void showMenu() {
        show(ComponentContext.isCM ? MENU_CM : MENU);
    }

    @Override
    public void showSetting(String name) {
        // The settings panel gets its type before it is shown; with no such panel nothing happens.
        SettingController setting = (SettingController) getController(SETTING);
        if (setting != null) {
            setting.setType(name);
            show(SETTING, 0);
        }
    }

    @Override
    public void contact(String type) {
        // The type is ignored; every request opens the same QR panel.
        show(QQ, 0);
    }

    @Override
    public boolean seekTo(int pos) {
        getVideoPlayer().seekTo(pos);
        return true;
    }

    @Override
    public void executePause() {
        getVideoPlayer().pause();
    }

    @Override
    public void executePlay() {
        getVideoPlayer().resume();
    }

    /** Time shift over the channel's shift source: lag 0 is the live source. */
    private final TimeShiftController.ShiftControl shiftControl = new TimeShiftController.ShiftControl() {
        public int getShiftPosition() {
            // Reports 0 while playing live, so the shift UI starts at the live edge.
            return mPlayerFlag == FLAG_TIMESHIFT ? shiftPosition : 0;
        }

        public int getShiftDuration() {
            return shiftDuration;
        }

        public void startShiftPlay(int lag) {
            // A lag of 0 or less, or a channel with no shift source, goes back to live by
            // replaying the current channel.
            if (lag <= 0 || !supportTs()) {
                playChannel(channelIndex);
            } else {
                mPlayerFlag = FLAG_TIMESHIFT;
                changeTsPlay(lag);
            }
        }

        public void pauseShiftPlay() {
            getVideoPlayer().pause();
        }

        public boolean isShiftPlaying() {
            return isPlaying();
        }

        public boolean supportTs() {
            return mChannel != null && mChannel.tsSources.length > 0;
        }

        public void showMenuController() {
            showMenu();
        }
    };

    private final WheelEpgController.LiveChannelListener channelListener = new WheelEpgController.LiveChannelListener() {
        public void onChangeLiveChannel(ChannelInfo channelInfo) {
            // Picking the channel already playing does not reopen it.
            if (channelInfo != mChannel) {
                playChannel(channels.indexOf(channelInfo));
            }
        }

        public void showMainController() {
            showMenu();
        }

        public ChannelInfo getLiveChannel() {
            return mChannel;
        }

        public ArrayList<ChannelInfo> getLiveChannels() {
            return channels;
        }

        public int getKeyCode() {
            return wheelKeyCode;
        }
    };

    /** Starts playback once the source is prepared and takes the boot page down. */
    private final PlayerEventListener events = new PlayerEventListener() {
        public void onPrepared(Player p) {
            // Clearing the flag lets canChangeDecode allow another decoder switch.
            isChangeDecode = false;
            getVideoPlayer().resume();
            if (isShowing(LOADING)) {
                hide(LOADING);
            }
            // Passes the stamp of the play that just prepared; when hideLoading returns 0 the
            // stamp is cleared.
            if (PopupManager.getInstance().hideLoading(reserveChangeTime, handler) == 0) {
                reserveChangeTime = 0;
            }
        }
        public boolean onError(Player p, int what, int extra) {
            LogUtil.e(TAG, "play error " + what + " " + mChannel);
            // Errors are only logged and reported to the player as handled.
            return true;
        }
        public void onBufferingUpdate(Player p, int percent) { }
        public void onCompletion(Player p) { }
        public void onDefinition(SparseArray<VideoSource> a, VideoSource v) { }
        public boolean onInfo(Player p, int what, int extra, Bundle b) { return false; }
        public void onLogoPosition(int x, int y, int w, int h, boolean v) { }
        public void onMidAdComplete(Player p) { }
        public void onMidAdPrepared(Player p, long d) { }
        public void onPostrollAdPrepared(Player p, long d) { }
        public void onPreAdPrepared(Player p, long d) { }
        public void onSeekComplete(Player p) { }
        public void onTimedTextChanger(String t, long s, long e) { }
        public void onVideoSizeChanged(Player p, int w, int h) {
            // The saved scale mode is applied again whenever the video size changes.
            getVideoPlayer().changeScale(mScaleSize);
        }
    };
}
