package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

/**
 * Marks a VastAdInfo as a wrapper ad. It has no builder, so it is created directly.
 */
public class VastAdInfo$InLine$Creative$Linear$Wrapper implements Serializable {
    private static final long serialVersionUID = -1650937264019273845L;

}
