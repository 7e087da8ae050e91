/*
 * Assembles a VastAdInfo step by step. The constructor makes one empty instance, and each setter
 * writes one of its package-private fields and returns the builder for chaining. getAd hands back
 * that same instance.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$Builder implements Serializable {
    private static final long serialVersionUID = -905726772460791580L;

    private VastAdInfo ad;

    public VastAdInfo$Builder() {
        ad = new VastAdInfo();
    }

    public VastAdInfo$Builder setOrder(int order) {
        ad.order = order;
        return this;
    }

    public VastAdInfo$Builder setId(String id) {
        ad.id = id;
        return this;
    }

    public VastAdInfo$Builder setInLine(VastAdInfo$InLine inLine) {
        ad.inLine = inLine;
        return this;
    }

    public VastAdInfo$Builder setWrapper(VastAdInfo$InLine$Creative$Linear$Wrapper wrapper) {
        ad.wrapper = wrapper;
        return this;
    }

    public VastAdInfo getAd() {
        return ad;
    }
}
