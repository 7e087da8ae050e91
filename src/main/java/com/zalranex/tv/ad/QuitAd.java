/*
 * A quit ad for a film that keeps its manager, ad id, container, film, listener, preload flag and
 * size; close listener and json stay null and the tag is 0.
 */
package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.AdListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;

public class QuitAd extends BaseAd {

	public QuitAd(Manager manager, String adId, ViewGroup viewGroup, Film film, AdListener listen, boolean preload, int width, int heigth) {
		super(manager, adId, viewGroup, film, listen, null, preload, 0, width, heigth, null);
	}
}
