/*
 * Builds an IFrameResource whose only field is a url. setIFrameResourceUrl stores the string as
 * given and returns the builder, and getIFrameResource returns the same instance on every call.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$IFrameResource$Builder implements Serializable {
    private static final long serialVersionUID = -6917484162404650209L;

    private VastAdInfo$InLine$Creative$Linear$IFrameResource iFrameResource;

    public VastAdInfo$InLine$Creative$Linear$IFrameResource$Builder() {
        iFrameResource = new VastAdInfo$InLine$Creative$Linear$IFrameResource();
    }

    public VastAdInfo$InLine$Creative$Linear$IFrameResource$Builder setIFrameResourceUrl(String iFrameResourceUrl) {
        iFrameResource.iFrameResourceUrl = iFrameResourceUrl;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$IFrameResource getIFrameResource() {
        return iFrameResource;
    }
}
