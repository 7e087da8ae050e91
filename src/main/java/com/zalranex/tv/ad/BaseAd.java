package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.Ad;
import com.zalranex.tv.ad.iface.AdCloseListener;
import com.zalranex.tv.ad.iface.AdListener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.utils.Manager;

/**
 * The fields Builder hands to every ad kind; each kind's constructor fills the ones it takes and
 * leaves the rest null, false or 0.
 */
public abstract class BaseAd implements Ad {
	public final Manager manager;
	public final String adId;
	public final ViewGroup viewGroup;
	public final Film film;
	public final AdListener listen;
	public final AdCloseListener closeListen;
	public final boolean preload;
	public final int tag;
	public final int width;
	public final int heigth;
	public final String json;

	BaseAd(Manager manager, String adId, ViewGroup viewGroup, Film film, AdListener listen, AdCloseListener closeListen,
			boolean preload, int tag, int width, int heigth, String json) {
		this.manager = manager;
		this.adId = adId;
		this.viewGroup = viewGroup;
		this.film = film;
		this.listen = listen;
		this.closeListen = closeListen;
		this.preload = preload;
		this.tag = tag;
		this.width = width;
		this.heigth = heigth;
		this.json = json;
	}
}
