/*
 * Creates a ClickThrough, whose package-private constructor blocks direct creation outside this
 * package. setClickThroughUrl fills its single url field and returns the builder, and
 * getClickThrough returns the same instance.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$ClickThrough$Builder implements Serializable {
    private static final long serialVersionUID = 1201274972810305909L;

    private VastAdInfo$InLine$Creative$Linear$ClickThrough clickThrough;

    public VastAdInfo$InLine$Creative$Linear$ClickThrough$Builder() {
        clickThrough = new VastAdInfo$InLine$Creative$Linear$ClickThrough();
    }

    public VastAdInfo$InLine$Creative$Linear$ClickThrough$Builder setClickThroughUrl(String clickThroughUrl) {
        clickThrough.clickThroughUrl = clickThroughUrl;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$ClickThrough getClickThrough() {
        return clickThrough;
    }
}
