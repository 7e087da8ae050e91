package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;

public class VastAdInfo$PlayMode implements Serializable {
    private static final long serialVersionUID = 7302158846601927463L;

    /**
     * No play mode has been chosen yet.
     */
    public final static int UNKNOW = 0;

}
