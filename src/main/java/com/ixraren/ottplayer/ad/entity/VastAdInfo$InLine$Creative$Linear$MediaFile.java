/*
 * Describes one media file of a linear creative. type and url are public fields, and the rest are
 * read through getters.
 */
package com.ixraren.ottplayer.ad.entity;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.utils.DnsUtil;

import java.io.Serializable;

public class VastAdInfo$InLine$Creative$Linear$MediaFile implements Serializable {
    private static final long serialVersionUID = -5364141951329799370L;

    int height;
    int width;
    String delivery;
    public String type;
    boolean maintainAspectRatio;
    String id;
    public String url;

    VastAdInfo$InLine$Creative$Linear$MediaFile() {

    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getType() {
        return type;
    }

    public boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public String getId() {
        return id;
    }

    /**
     * If DataConfig.cibn_api is false, the url is passed through DnsUtil.ChangeUrl_pplive_cn and
     * the result is stored back in the field. Each call therefore rewrites it again, and the
     * public url field changes too. If the flag is true, the url is returned unchanged.
     */
    public String getUrl() {
        if(!DataConfig.cibn_api){
            url = DnsUtil.ChangeUrl_pplive_cn(url);
        }
        return url;
    }
}
