/*
 * Serializable holder of system, title and impression texts plus lists of impressions, creatives
 * and extensions; built only within this package.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.List;

public class VastAdInfo$InLine implements Serializable {
    private static final long serialVersionUID = 3190485627340196718L;

    String adSystem;
    String adTitle;
    String impression;
    List impressions;
    List creatives;
    List extensions;

    VastAdInfo$InLine() {

    }

}
