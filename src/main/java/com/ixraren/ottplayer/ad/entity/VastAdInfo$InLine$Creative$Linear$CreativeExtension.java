/*
 * Carries the extension values of one linear creative: type and position, mute and third-party
 * flags, SDK strings, owner, ui and ignore settings, notice URLs, macros, and horse font and color
 * strings. Fields are package-private and filled by its builder, and outside code reads them
 * through getters. Only macros can be replaced from outside, through a public setter.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VastAdInfo$InLine$Creative$Linear$CreativeExtension implements Serializable {
    private static final long serialVersionUID = -6384924597850108830L;

    boolean isOraAd;
    String type;
    String positionId;
    boolean mute;
    boolean thirdPartyCreative;
    String sdkExtension;
    String startTime;
    int owner;
    int ui;
    int ignoreAdvert;
    boolean ignoreDuration;
    String sdkMonitor;
    String noAdReturnNoticeUrl;
    String wrapperFillNoticeUrl;
    String wrapperBackupNoticeUrl;
    ArrayList macros;
    String horseFont;
    String horseFontColor;
    String horseImgColor;

    /**
     * Package-private, so code outside this package obtains instances through the builder.
     */
    VastAdInfo$InLine$Creative$Linear$CreativeExtension() {

    }

    /**
     * Named isOraAd rather than getOraAd, and backed by the isOraAd field that setIsOraAd writes.
     */
    public boolean isOraAd() {
        return isOraAd;
    }

    public String getType() {
        return type;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * Boolean getters here use the get prefix, so getMute and getThirdPartyCreative are the
     * accessors to call.
     */
    public boolean getMute() {
        return mute;
    }

    public boolean getThirdPartyCreative() {
        return thirdPartyCreative;
    }

    public String getSdkExtension() {
        return sdkExtension;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getOwner() {
        return owner;
    }

    public int getUi() {
        return ui;
    }

    public int getIgnoreAdvert() {
        return ignoreAdvert;
    }

    public boolean getIgnoreDuration() {
        return ignoreDuration;
    }

    public String getSdkMonitor() {
        return sdkMonitor;
    }

    public String getNoAdReturnNoticeUrl() {
        return noAdReturnNoticeUrl;
    }

    public String getWrapperFillNoticeUrl() {
        return wrapperFillNoticeUrl;
    }

    public String getWrapperBackupNoticeUrl() {
        return wrapperBackupNoticeUrl;
    }

    public ArrayList getMacros() {
        return macros;
    }

    public void setMacros(ArrayList macros) {
        this.macros = macros;
    }

    public String getHorseFont() {
        return horseFont;
    }

    public String getHorseFontColor() {
        return horseFontColor;
    }

    public String getHorseImgColor() {
        return horseImgColor;
    }
}
