/*
 * Creates a ClickTracking and sets its url through a chained setter. getClickTracking returns the
 * built instance, which can still be changed afterwards because ClickTracking also exposes a
 * public setClickTrackingUrl.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$ClickTracking$Builder implements Serializable {
    private static final long serialVersionUID = 1201274972810305909L;

    private VastAdInfo$InLine$Creative$Linear$ClickTracking clickTracking;

    public VastAdInfo$InLine$Creative$Linear$ClickTracking$Builder() {
        clickTracking = new VastAdInfo$InLine$Creative$Linear$ClickTracking();
    }

    public VastAdInfo$InLine$Creative$Linear$ClickTracking$Builder setClickTrackingUrl(String clickTrackingUrl) {
        clickTracking.clickTrackingUrl = clickTrackingUrl;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$ClickTracking getClickTracking() {
        return clickTracking;
    }
}
