package com.ixraren.protocols;

public class DataConfig {
    /**
     * When set, media file urls are used as given and not rewritten by DnsUtil.
     */
    public static boolean cibn_api = false;
}
