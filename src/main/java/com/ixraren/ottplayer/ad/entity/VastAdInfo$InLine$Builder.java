/*
 * Fills one VastAdInfo$InLine through chained setters that write straight into its package-private
 * fields. getInLine returns the instance held since construction, so setters called afterwards
 * still change the object already handed out.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.List;

public class VastAdInfo$InLine$Builder implements Serializable {
    private static final long serialVersionUID = 8344672176382397085L;

    private VastAdInfo$InLine inLine;

    public VastAdInfo$InLine$Builder() {
        inLine = new VastAdInfo$InLine();
    }

    public VastAdInfo$InLine$Builder setAdSystem(String adSystem) {
        inLine.adSystem = adSystem;
        return this;
    }

    public VastAdInfo$InLine$Builder setAdTitle(String adTitle) {
        inLine.adTitle = adTitle;
        return this;
    }

    /**
     * Stores a single impression string. setImpressions below fills a separate list field, and
     * neither setter touches the other.
     */
    public VastAdInfo$InLine$Builder setImpression(String impression) {
        inLine.impression = impression;
        return this;
    }

    public VastAdInfo$InLine$Builder setImpressions(List impressions) {
        inLine.impressions = impressions;
        return this;
    }

    public VastAdInfo$InLine$Builder setCreatives(List creatives) {
        inLine.creatives = creatives;
        return this;
    }

    public VastAdInfo$InLine$Builder setExtensions(List extensions) {
        inLine.extensions = extensions;
        return this;
    }

    public VastAdInfo$InLine getInLine() {
        return inLine;
    }
}
