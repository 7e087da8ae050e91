/*
 * Holds the iframe resource url. With only a getter and a package-private constructor, its value
 * is fixed by code in this package.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$IFrameResource implements Serializable {
    private static final long serialVersionUID = 2326858696599181283L;

    String iFrameResourceUrl;

    VastAdInfo$InLine$Creative$Linear$IFrameResource() {

    }

    public String getIFrameResourceUrl() {
        return iFrameResourceUrl;
    }
}
