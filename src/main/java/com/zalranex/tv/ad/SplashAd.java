/*
 * A splash ad that keeps its manager, ad id, container, close listener, preload flag and size; it
 * has no film, listener, tag or json.
 */
package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.AdCloseListener;
import com.zalranex.tv.utils.Manager;

public class SplashAd extends BaseAd {

	public SplashAd(Manager manager, String adId, ViewGroup viewGroup, AdCloseListener closeListen, boolean preload, int width, int heigth) {
		super(manager, adId, viewGroup, null, null, closeListen, preload, 0, width, heigth, null);
	}
}
