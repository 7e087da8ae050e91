/*
 * Creates a TrackingEvent that pairs an event name with its tracking string. Both setters chain,
 * and getTrackingEvent returns the instance built since the constructor ran.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$TrackingEvent$Builder implements Serializable {
    private static final long serialVersionUID = 7028826735682707802L;

    private VastAdInfo$InLine$Creative$Linear$TrackingEvent trackingEvent;

    public VastAdInfo$InLine$Creative$Linear$TrackingEvent$Builder() {
        trackingEvent = new VastAdInfo$InLine$Creative$Linear$TrackingEvent();
    }

    /**
     * Takes any string. The constants on TrackingEvent, such as START, hold the standard VAST
     * event names.
     */
    public VastAdInfo$InLine$Creative$Linear$TrackingEvent$Builder setEvent(String event) {
        trackingEvent.event = event;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$TrackingEvent$Builder setTracking(String tracking) {
        trackingEvent.tracking = tracking;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }
}
