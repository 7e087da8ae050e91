/*
 * Holds a raw list of backup ads, written by code in this package and returned by reference from
 * getBackupAdList.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.List;

public class VastAdInfo$InLine$Creative$Linear$Extension implements Serializable {
    private static final long serialVersionUID = -7771833349946586705L;

    List backupAdList;

    VastAdInfo$InLine$Creative$Linear$Extension() {

    }

    public List getBackupAdList() {
        return backupAdList;
    }

}
