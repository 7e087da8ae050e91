/*
 * A content ad that keeps its manager, ad id, container, listener, preload flag and size, and
 * leaves film, close listener, tag and json unset.
 */
package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.AdListener;
import com.zalranex.tv.utils.Manager;

public class ContentAd extends BaseAd {

	public ContentAd(Manager manager, String adId, ViewGroup viewGroup, AdListener listen, boolean preload, int width, int heigth) {
		super(manager, adId, viewGroup, null, listen, null, preload, 0, width, heigth, null);
	}
}
