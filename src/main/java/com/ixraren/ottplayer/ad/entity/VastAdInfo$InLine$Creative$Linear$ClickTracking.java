/*
 * Holds one click-tracking URL. Unlike ClickThrough, it has a public setter, so code outside the
 * package can replace the url after the builder has produced the object.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$ClickTracking implements Serializable {
    private static final long serialVersionUID = -6483546863296923727L;

    String clickTrackingUrl;

    VastAdInfo$InLine$Creative$Linear$ClickTracking() {

    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public void setClickTrackingUrl(String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

}
