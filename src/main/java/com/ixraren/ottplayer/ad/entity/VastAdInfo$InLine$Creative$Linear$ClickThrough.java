/*
 * Holds one click-through URL, which is written by code in this package such as its builder and
 * read through getClickThroughUrl.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$ClickThrough implements Serializable {
    private static final long serialVersionUID = -564346368391647543L;

    String clickThroughUrl;

    VastAdInfo$InLine$Creative$Linear$ClickThrough() {

    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

}
