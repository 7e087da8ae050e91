/*
 * Creates a MediaFile and fills its size, delivery, type, aspect-ratio flag, id and url through
 * chained setters. getMediaFile returns the instance made in the constructor.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$MediaFile$Builder implements Serializable {
    private static final long serialVersionUID = 5399793826181093909L;

    private VastAdInfo$InLine$Creative$Linear$MediaFile mediaFile;

    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder() {
        mediaFile = new VastAdInfo$InLine$Creative$Linear$MediaFile();
    }

    /**
     * Height and width are stored as given, with no check for zero or negative values. If unset,
     * both read back as 0.
     */
    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder setHeight(int height) {
        mediaFile.height = height;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder setWidth(int width) {
        mediaFile.width = width;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder setDelivery(String delivery) {
        mediaFile.delivery = delivery;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder setType(String type) {
        mediaFile.type = type;
        return this;
    }

    /**
     * If this is never called, the flag stays false.
     */
    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder setMaintainAspectRatio(boolean maintainAspectRatio) {
        mediaFile.maintainAspectRatio = maintainAspectRatio;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder setId(String id) {
        mediaFile.id = id;
        return this;
    }

    /**
     * The url is stored untouched here. Any rewriting happens later, when MediaFile.getUrl is
     * called.
     */
    public VastAdInfo$InLine$Creative$Linear$MediaFile$Builder setUrl(String url) {
        mediaFile.url = url;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$MediaFile getMediaFile() {
        return mediaFile;
    }
}
