/*
 * Serializable pair of a sequence text and one linear part; only this package can construct it.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative implements Serializable {
    private static final long serialVersionUID = -2873301657094281156L;

    String sequence;
    VastAdInfo$InLine$Creative$Linear linear;

    VastAdInfo$InLine$Creative() {

    }

}
