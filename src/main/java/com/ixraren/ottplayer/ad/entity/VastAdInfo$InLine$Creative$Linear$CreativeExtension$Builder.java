/*
 * Fills a CreativeExtension, the per-creative flags and notice URLs of a linear ad, through
 * setters that write its package-private fields. Most setters return this for chaining. The three
 * horse setters return void, so they must be called as separate statements. getCreativeExtension
 * returns the instance created in the constructor, so values set later still reach it.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder implements Serializable {
    private static final long serialVersionUID = -6708252744141940700L;

    private VastAdInfo$InLine$Creative$Linear$CreativeExtension creativeExtension;

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder() {
        creativeExtension = new VastAdInfo$InLine$Creative$Linear$CreativeExtension();
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setType(String type) {
        creativeExtension.type = type;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setPositionId(String positionId) {
        creativeExtension.positionId = positionId;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setMute(boolean mute) {
        creativeExtension.mute = mute;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setThirdPartyCreative(boolean thirdPartyCreative) {
        creativeExtension.thirdPartyCreative = thirdPartyCreative;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setSdkExtension(String sdkExtension) {
        creativeExtension.sdkExtension = sdkExtension;
        return this;
    }

    /**
     * The parameter is stored in the startTime field, and the value stays a string here.
     */
    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setStartTime(String starTime) {
        creativeExtension.startTime = starTime;
        return this;
    }

    /**
     * owner, ui and ignoreAdvert are plain ints with no range check. If left unset they stay 0,
     * and the boolean flags stay false.
     */
    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setOwner(int owner) {
        creativeExtension.owner = owner;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setUi(int ui) {
        creativeExtension.ui = ui;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setIgnoreAdvert(int ignoreAdvert) {
        creativeExtension.ignoreAdvert = ignoreAdvert;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setIgnoreDuration(boolean ignoreDuration) {
        creativeExtension.ignoreDuration = ignoreDuration;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setSdkMonitor(String sdkMonitor) {
        creativeExtension.sdkMonitor = sdkMonitor;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setIsOraAd(boolean isOraAd) {
        creativeExtension.isOraAd = isOraAd;
        return this;
    }

    /**
     * The three notice-URL setters each fill a separate field. Any field left unset reads back as
     * null from the entity's getters.
     */
    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setNoAdReturnNoticeUrl(String noAdReturnNoticeUrl) {
        creativeExtension.noAdReturnNoticeUrl = noAdReturnNoticeUrl;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setWrapperFillNoticeUrl(String wrapperFillNoticeUrl) {
        creativeExtension.wrapperFillNoticeUrl = wrapperFillNoticeUrl;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setWrapperBackupNoticeUrl(String wrapperBackupNoticeUrl) {
        creativeExtension.wrapperBackupNoticeUrl = wrapperBackupNoticeUrl;
        return this;
    }

    /**
     * Takes an ArrayList rather than a List, matching the field type. The list is kept by
     * reference, not copied.
     */
    public VastAdInfo$InLine$Creative$Linear$CreativeExtension$Builder setMacros(ArrayList macros) {
        creativeExtension.macros = macros;
        return this;
    }

    /**
     * Returns void, unlike the setters above, so it cannot sit inside a builder chain. Call it on
     * the builder variable directly.
     */
    public void setHorseFont(String horseFont) {
        creativeExtension.horseFont = horseFont;
    }

    public void setHorseFontColor(String horseFontColor) {
        creativeExtension.horseFontColor = horseFontColor;
    }

    public void setHorseImgColor(String horseImgColor) {
        creativeExtension.horseImgColor = horseImgColor;
    }

    /**
     * Can be called at any point and does not check that any field was set. A fresh builder yields
     * an extension with null strings, zero ints and false flags.
     */
    public VastAdInfo$InLine$Creative$Linear$CreativeExtension getCreativeExtension() {
        return creativeExtension;
    }
}
