/*
 * Holds one VAST ad: its order and id, and its inline or wrapper data. It also has public fields
 * for playback state, such as the current media file, tracking lists, extension values and a
 * monitor. Instances come from VastAdInfo$Builder, because the constructor is package-private.
 * thirdAdInfo and backupAd link an ad to other VastAdInfo objects, so a chain of ads can hang off
 * one entry.
 */
package com.ixraren.ottplayer.ad.entity;

import com.ixraren.ottplayer.ad.AdMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VastAdInfo implements Serializable {
    /**
     * Vast广告数据类
     */
    public volatile boolean isShow = false;
    /**
     * These flags and localPath are volatile, so a write from one thread is seen by reads on
     * another. Each starts as false or null.
     */
    public volatile boolean isShowSuccess = false;
    public volatile boolean isFileDownSuc = false;
    public volatile boolean isSendStartMonitor = false;
    public volatile String localPath = null;

    /**
     * Starts at -1, which lies outside any valid list index.
     */
    public int playIndex = -1;
    public boolean isbackup = false;

    final static public String AD_NO_RETURN_EVENT = "noAdReturnNoticeUrl";
    private static final long serialVersionUID = 2536029832140939021L;

    public int playMode = VastAdInfo$PlayMode.UNKNOW;

    int order;  // XML 序号
    String id;
    VastAdInfo$InLine inLine;
    VastAdInfo$InLine$Creative$Linear$Wrapper wrapper;
    public VastAdInfo$InLine$Creative$Linear$MediaFile currentMediaFile;
    /**
     * The three lists start empty rather than null, so callers can add to them without a null
     * check.
     */
    public List trackingEvents = new ArrayList<>();
    public List videoClicks = new ArrayList<>();
    public List clickTrackings = new ArrayList<>();

    // Extensions
    public int ignoreAdvert = 0;
    public int owner;
    public int adUi;
    public boolean mute;
    public int interval;

    public int duration;
    public String sdkMonitor;
    public String noAdReturnNoticeUrl;
    public boolean isOral;

    public List impressions = new ArrayList<>();
    /**
     * Each ad gets its own AdMonitor at construction.
     */
    public AdMonitor monitor = new AdMonitor();
    public int storage;
    public ArrayList macros;

    VastAdInfo() {

    }

    public int getOrder() {
        return order;
    }

    public String getNoAdReturnNoticeUrl() {
        return noAdReturnNoticeUrl;
    }

    public void setNoAdReturnNoticeUrl(String noAdReturnNoticeUrl) {
        this.noAdReturnNoticeUrl = noAdReturnNoticeUrl;
    }

    public String getId() {
        return id;
    }

    public VastAdInfo$InLine getInLine() {
        return inLine;
    }

    public VastAdInfo$InLine$Creative$Linear$Wrapper getWrapper() {
        return wrapper;
    }


    private VastAdInfo thirdAdInfo;
    private VastAdInfo backupAd;

    public VastAdInfo getThirdAdInfo() {
        return thirdAdInfo;
    }

    public void setThirdAdInfo(VastAdInfo thirdAdInfo) {
        this.thirdAdInfo = thirdAdInfo;
    }


    public VastAdInfo getBackupAd() {
        return backupAd;
    }

    public void setBackupAd(VastAdInfo backupAd) {
        this.backupAd = backupAd;
    }


}
