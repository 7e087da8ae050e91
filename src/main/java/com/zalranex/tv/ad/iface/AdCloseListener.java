package com.zalranex.tv.ad.iface;

/**
 * Told when its ad is closed, e.g. an interaction ad replaced by a newer one.
 */
public interface AdCloseListener {
	void onClose();
}
