/*
 * Pairs an event name with a tracking string. The constants hold VAST event names for comparison,
 * and setTracking lets outside code replace the tracking value after building.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$TrackingEvent implements Serializable {
    private static final long serialVersionUID = 1564442104637279051L;

    /**
     * These values are case-sensitive text, so an equals comparison with getEvent must match
     * exactly, for example firstQuartile and not FirstQuartile.
     */
    public final static String START = "start";
    public final static String FIRST_QUARTILE = "firstQuartile";
    public final static String MID_POINT = "midpoint";
    public final static String CLICK = "click";
    public final static String COMPLETE = "complete";
    public final static String THIRD_QUARTILE = "thirdQuartile";

    String event;
    String tracking;

    VastAdInfo$InLine$Creative$Linear$TrackingEvent() {

    }

    public String getEvent() {
        return event;
    }

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

}
