/*
 * Serializable holder of a duration text, several lists, and an iframe resource; package-private,
 * so only this package creates and fills it.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.List;

public class VastAdInfo$InLine$Creative$Linear implements Serializable {
    private static final long serialVersionUID = 4418920635571830291L;

    List creativeExtensions;
    String duration;
    List trackingEvents;
    List videoClicks;
    List clickTrackings;
    List mediaFiles;
    VastAdInfo$InLine$Creative$Linear$IFrameResource iFrameResource;

    VastAdInfo$InLine$Creative$Linear() {

    }

}
