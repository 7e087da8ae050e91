/*
 * Builds one VastAdInfo$InLine$Creative by setting its sequence and its linear part on an instance
 * created in the constructor. getCreative returns that instance itself, not a copy.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Builder implements Serializable {
    private static final long serialVersionUID = 5242180540824418131L;

    private VastAdInfo$InLine$Creative creative;

    public VastAdInfo$InLine$Creative$Builder() {
        creative = new VastAdInfo$InLine$Creative();
    }

    /**
     * The sequence is kept as the given text, with no parsing to a number here.
     */
    public VastAdInfo$InLine$Creative$Builder setSequence(String sequence) {
        creative.sequence = sequence;
        return this;
    }

    public VastAdInfo$InLine$Creative$Builder setLinear(VastAdInfo$InLine$Creative$Linear linear) {
        creative.linear = linear;
        return this;
    }

    public VastAdInfo$InLine$Creative getCreative() {
        return creative;
    }
}
