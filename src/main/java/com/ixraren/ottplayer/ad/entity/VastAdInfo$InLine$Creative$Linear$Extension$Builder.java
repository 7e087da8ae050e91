/*
 * Builds an Extension holding a raw list of backup ads. setBackupAdList stores the list by
 * reference, and getExtension returns the single instance made in the constructor.
 */
package com.ixraren.ottplayer.ad.entity;

import java.io.Serializable;
import java.util.List;

public class VastAdInfo$InLine$Creative$Linear$Extension$Builder implements Serializable {
    private static final long serialVersionUID = -6235725237512459217L;

    private VastAdInfo$InLine$Creative$Linear$Extension extension;

    public VastAdInfo$InLine$Creative$Linear$Extension$Builder() {
        extension = new VastAdInfo$InLine$Creative$Linear$Extension();
    }

    public VastAdInfo$InLine$Creative$Linear$Extension$Builder setBackupAdList(List backupAdList) {
        extension.backupAdList = backupAdList;
        return this;
    }

    public VastAdInfo$InLine$Creative$Linear$Extension getExtension() {
        return extension;
    }
}
