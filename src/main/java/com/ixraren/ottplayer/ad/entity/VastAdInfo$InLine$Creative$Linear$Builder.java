/*
 * Collects the parts of one VastAdInfo$InLine$Creative$Linear: duration, the extension, tracking,
 * click and media lists, and an iframe resource. Each setter assigns a package-private field of
 * the instance made in the constructor and returns this, so calls chain. getLinear returns that
 * same object.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.List;

public class VastAdInfo$InLine$Creative$Linear$Builder implements Serializable {
    private static final long serialVersionUID = 6347180024470497864L;

    private VastAdInfo$InLine$Creative$Linear linear;

    public VastAdInfo$InLine$Creative$Linear$Builder() {
        linear = new VastAdInfo$InLine$Creative$Linear();
    }

    /**
     * Lists are raw and stored by reference, so later changes to the caller's list show up in the
     * built linear. A null argument leaves the field null.
     */
    public VastAdInfo$InLine$Creative$Linear$Builder setCreativeExtensions(List creativeExtensions) {
        linear.creativeExtensions = creativeExtensions;
        return this;
    }

    /**
     * Duration is stored as the raw string, and nothing here converts it to seconds.
     */
    public VastAdInfo$InLine$Creative$Linear$Builder setDuration(String duration) {
        linear.duration = duration;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$Builder setTrackingEvents(List trackingEvents) {
        linear.trackingEvents = trackingEvents;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$Builder setVideoClicks(List videoClicks) {
        linear.videoClicks = videoClicks;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$Builder setClickTrackings(List clickTrackings) {
        linear.clickTrackings = clickTrackings;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$Builder setMediaFiles(List mediaFiles) {
        linear.mediaFiles = mediaFiles;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$Builder setIFrameResource(VastAdInfo$InLine$Creative$Linear$IFrameResource iFrameResource) {
        linear.iFrameResource = iFrameResource;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear getLinear() {
        return linear;
    }
}
