package com.ixraren.ottplayer.ad;

import java.io.Serializable;

/**
 * Monitor state of one VastAdInfo; serialized along with the ad.
 */
public class AdMonitor implements Serializable {
    private static final long serialVersionUID = 1L;

}
