/*
 * A plaque ad for a film that keeps its manager, ad id, container, film, close listener, preload
 * flag, tag and size; it takes no listener and no json.
 */
package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.AdCloseListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;

public class PlaqueAd extends BaseAd {

	public PlaqueAd(Manager manager, String adId, ViewGroup viewGroup, Film film, AdCloseListener closeListen, boolean preload, int tag, int width, int heigth) {
		super(manager, adId, viewGroup, film, null, closeListen, preload, tag, width, heigth, null);
	}
}
