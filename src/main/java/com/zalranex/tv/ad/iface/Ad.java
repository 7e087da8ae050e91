package com.zalranex.tv.ad.iface;

/**
 * One ad of the kinds Builder.build creates (Builder.Type).
 */
public interface Ad {
}
