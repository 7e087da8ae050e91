package com.brivelia.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.prefs.SharedPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.controller.LiveSettingController;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.RecordHelper;
import com.brivelia.player.notice.LiveNotice;
import com.brivelia.player.parse.ChannelParser;
import com.brivelia.player.view.ChannelFilterDialog;
import com.xw.app.main.R;
import com.ralravio.base.player.Player;
import com.ralravio.base.player.PlayerEventListener;
import com.ralravio.common.media.VideoSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * The live player's manager: plays the channel list over the video view. While the boot page is
 * up (message 0 of handler) it loads the channels, sets up the settings and plays the first
 * channel; up/down and digit keys switch channels.
 */
public class LiveControllerManager extends LiveSettingController {
    public static final String LOADING = "liveLoadingController";
    public static final String MENU = "MenuController";
    public static final String MENU_CM = "MenuCMController";
    public static final String FAV_TYPE = "收藏";
    public static final String HOT_TYPE = "热门";
    public static final String ALL_TYPE = "全部";

    public ArrayList<ChannelInfo> channels;
    /** Every loaded channel; channels holds those of the types not hidden. */
    private ArrayList<ChannelInfo> allChannels;
    private int channelIndex;
    private String digits = "";
    private int shiftPosition;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && channels == null) {
                loadChannels();
            } else if (msg.what == 1) {
                int no = Integer.parseInt(digits);
                digits = "";
                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).channelNo == no) {
                        playChannel(i);
                    }
                }
            }
        }
    };

    public LiveControllerManager(Context context) {
        super(context);
        mUmengChannel = Utils.getUmengChannel(context);
        mRecodeHelper = new RecordHelper(context);
    }

    private void loadChannels() {
        final Context ctx = getMContext().getApplicationContext();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ChannelInfo> list = ChannelParser.parse(ctx);
                list.addAll(mRecodeHelper.getCustomChannels());
                HttpTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        allChannels = list;
                        refreshMyFav();
                        if (ComponentContext.isCM) {
                            initCMLiveSetting();
                        } else {
                            initLiveSetting();
                        }
                        if (getVideoPlayer() != null) {
                            setDecodeType(mDecodeType == 102 ? 100 : mDecodeType);
                            playChannel(0);
                        }
                    }
                });
            }
        });
    }

    /** Plays the channel at index of the list (wrapping round) from its current source. */
    public void playChannel(int index) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        channelIndex = (index % channels.size() + channels.size()) % channels.size();
        mChannel = channels.get(channelIndex);
        mPlayerFlag = FLAG_LIVE;
        play(mChannel.sources[mChannel.sourceIndex], 0);
    }

    private void play(String source, int start) {
        LogUtil.i(TAG, "play " + mChannel + " " + source);
        getVideoPlayer().setPlayerEventListener(events);
        getVideoPlayer().setVideoSource(new VideoSource(source.split("\\$")[0], start));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || channels == null) {
            return false;
        }
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_MENU) {
            show(ComponentContext.isCM ? MENU_CM : MENU);
            return true;
        }
        if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
            playChannel(channelIndex + (code == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1));
            return true;
        }
        if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
            // Digits typed within 2 s of each other make one channel number (up to four digits).
            if (digits.length() < 4) {
                digits += code - KeyEvent.KEYCODE_0;
            }
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
            return true;
        }
        return false;
    }

    /** A decoder switch is allowed once the stream reopened by the last one is prepared. */
    public boolean isChangeDecod() {
        return !isChangeDecode;
    }

    public void clearCustomChannel() {
        for (int i = allChannels.size() - 1; i >= 0; i--) {
            if (!allChannels.get(i).isParseChannel) {
                allChannels.remove(i);
            }
        }
        refreshMyFav();
    }

    /** The channel types under root: favourites, hot and all, then each channel group in list order. */
    public ArrayList<String> getTypesByRoot(String root) {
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
            if (c.group == null || !hidden.contains(c.group)) {
                shown.add(c);
            }
        }
        channels = shown;
    }

    @Override
    public String changeLiveSource(int index, boolean isAutoChange) {
        if (mChannel == null || index < 0 || index >= mChannel.sources.length) {
            return null;
        }
        mChannel.sourceIndex = index;
        play(mChannel.sources[index], 0);
        return mChannel.sources[index];
    }

    @Override
    public void changeTsSource(int index) {
        mChannel.tsIndex = index;
        changeTsPlay(getShiftPosition());
    }

    /** Plays the current time-shift source from pos. */
    @Override
    public void changeTsPlay(int pos) {
        shiftPosition = pos;
        play(mChannel.tsSources[mChannel.tsIndex], pos);
    }

    @Override
    public int getShiftPosition() {
        return shiftPosition;
    }

    /** Start-up in the favourites when the second start-up choice is picked. */
    @Override
    public String changeStartUp(String startup) {
        String[] startNames = getMContext().getResources().getStringArray(R.array.start_names);
        SharedPrefs.putBoolean("enter_live_fav", startNames[1].equals(startup));
        return startup;
    }

    @Override
    public void showNotice(LiveNotice notice) {
        if (notice != null) {
            showLiveToast(getMContext(), notice.content);
        }
    }

    /** No ad view is in this build. */
    @Override
    public void showAds(String adsUrl) {
        LogUtil.i(TAG, "ads " + adsUrl);
    }

    /** No ban or notice view is in this build; the notice toast goes by itself. */
    @Override
    public void hideBanAndNotice() {
    }

    /** The boot page stays up until the reopened source is prepared. */
    @Override
    public void checkPlayerState() {
        if (!isPlaying()) {
            show(LOADING, 0);
        }
    }

    @Override
    public long getPosition() {
        return getVideoPlayer() == null ? 0 : getVideoPlayer().getPosition();
    }

    @Override
    public long getDuration() {
        return getVideoPlayer() == null ? -1 : getVideoPlayer().getDuration();
    }

    /** Starts playback once the source is prepared and takes the boot page down. */
    private final PlayerEventListener events = new PlayerEventListener() {
        public void onPrepared(Player p) {
            isChangeDecode = false;
            getVideoPlayer().resume();
            hide(LOADING);
        }
        public boolean onError(Player p, int what, int extra) {
            LogUtil.e(TAG, "play error " + what + " " + mChannel);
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
        public void onVideoSizeChanged(Player p, int w, int h) { }
    };
}
