/*
 * A screen ad that keeps its manager, ad id, container, listener, preload flag, size and json; it
 * has no film and no close listener.
 */
package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.AdListener;
import com.zalranex.tv.utils.Manager;

public class ScreenAd extends BaseAd {

	public ScreenAd(Manager manager, String adId, ViewGroup viewGroup, AdListener listen, boolean preload, int width, int heigth, String json) {
		super(manager, adId, viewGroup, null, listen, null, preload, 0, width, heigth, json);
	}
}
