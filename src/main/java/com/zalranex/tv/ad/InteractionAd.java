package com.zalranex.tv.ad;

import com.zalranex.tv.ad.iface.AdCloseListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.TvbActivityLifecycleCallback;

/**
 * At most one interaction ad is open: Builder closes the previous one (closeInteraction) before it
 * makes this one, which then becomes the open one.
 */
public class InteractionAd extends BaseAd {

	public InteractionAd(Manager manager, String adId, AdCloseListener closeListen, Film film) {
		super(manager, adId, null, film, null, closeListen, false, 0, 0, 0, null);
		((TvbActivityLifecycleCallback) manager.getCallback()).interaction = this;
	}
}
