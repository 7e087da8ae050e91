/*
 * Collects ad settings through chained setters and turns them into one concrete Ad in build. The
 * package-private constructor ties the builder to a Manager. Each setter stores one value and
 * returns the same builder, and build passes each ad class the subset it takes. Unset values stay
 * at null, false or 0, and build does not clear them, so one builder can make several ads.
 */
package com.zalranex.tv.utils;

import android.view.ViewGroup;

import com.zalranex.tv.ad.AppQuitAd;
import com.zalranex.tv.ad.ContentAd;
import com.zalranex.tv.ad.InteractionAd;
import com.zalranex.tv.ad.PatchAd;
import com.zalranex.tv.ad.PauseAd;
import com.zalranex.tv.ad.PlaqueAd;
import com.zalranex.tv.ad.QuitAd;
import com.zalranex.tv.ad.ScreenAd;
import com.zalranex.tv.ad.SplashAd;
import com.zalranex.tv.ad.iface.Ad;
import com.zalranex.tv.ad.iface.AdCloseListener;
import com.zalranex.tv.ad.iface.AdListener;
import com.zalranex.tv.entity.Film;

public class Builder {

	private Manager mManager;
	private String mAdId;
	private AdCloseListener mCloseListen;
	private AdListener mListen;
	private boolean mPreload;
	private int mWidth;
	private int mHeigth;
	/**
	 * Only PlaqueAd and PatchAd receive this; it is 0 unless tag is called.
	 */
	private int mTag = 0;
	private String mJson;
	private ViewGroup mViewGroup;
	private Film mFilm;

	Builder(Manager manager) {
		mManager = manager;
	}

	public Builder adId(String adId) {
		mAdId = adId;
		return this;
	}

	public Builder viewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
		return this;
	}

	public Builder film(Film film) {
		mFilm = film;
		return this;
	}

	public Builder preload(boolean preload) {
		mPreload = preload;
		return this;
	}

	public Builder width(int width) {
		mWidth = width;
		return this;
	}

	public Builder heigth(int heigth) {
		mHeigth = heigth;
		return this;
	}

	public Builder closeListen(AdCloseListener closeListen) {
		mCloseListen = closeListen;
		return this;
	}

	public Builder tag(int tag) {
		mTag = tag;
		return this;
	}

	public Builder json(String json) {
		mJson = json;
		return this;
	}

	public Builder listen(AdListener listen) {
		mListen = listen;
		return this;
	}

	/**
	 * A null type throws. Every Type value has a case, and the default case throws for any value
	 * not handled.
	 */
	public Ad build(Type type) {
		if (type == null) {
			throw new RuntimeException("you type error");
		}
		Ad ad = null;
		switch (type) {
			case SPLASH:
				ad = new SplashAd(mManager, mAdId, mViewGroup, mCloseListen, mPreload, mWidth, mHeigth);
				break;
			case SCREEN:
				ad = new ScreenAd(mManager, mAdId, mViewGroup, mListen, mPreload, mWidth, mHeigth, mJson);
				break;
			case QUIT:
				ad = new QuitAd(mManager, mAdId, mViewGroup, mFilm, mListen, mPreload, mWidth, mHeigth);
				break;
			case PLAQUE:
				ad = new PlaqueAd(mManager, mAdId, mViewGroup, mFilm, mCloseListen, mPreload, mTag, mWidth, mHeigth);
				break;
			case PAUSE:
				ad = new PauseAd(mManager, mAdId, mViewGroup, mFilm, mListen, mPreload, mWidth, mHeigth, mJson);
				break;
			case PATCH:
				ad = new PatchAd(mManager, mAdId, mViewGroup, mFilm, mCloseListen, mPreload, mTag, mWidth, mHeigth);
				break;
			case INTERACTION:
				((TvbActivityLifecycleCallback) mManager.getCallback()).closeInteraction();
				ad = new InteractionAd(mManager, mAdId, mCloseListen, mFilm);
				break;
			case CONTENT:
				ad = new ContentAd(mManager, mAdId, mViewGroup, mListen, mPreload, mWidth, mHeigth);
				break;
			case APP_QUIT:
				ad = new AppQuitAd(mManager, mAdId, mViewGroup, mListen, mPreload, mWidth, mHeigth);
				break;
			default:
				throw new RuntimeException("you type error");
		}
		return ad;
	}

	public enum Type {
		SPLASH, SCREEN, QUIT, PLAQUE, PAUSE, PATCH, INTERACTION, CONTENT, APP_QUIT
	}

}
