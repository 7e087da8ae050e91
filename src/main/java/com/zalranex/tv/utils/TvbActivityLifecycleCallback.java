package com.zalranex.tv.utils;

import android.app.Activity;
import android.os.Bundle;

import com.zalranex.tv.ad.InteractionAd;
import com.zalranex.tv.ad.iface.ITvbActivityLifecycleCallback;

/**
 * Follows the app's activities for the Manager: the last one created is the top one ads are shown
 * over. It also holds the open interaction ad.
 */
public class TvbActivityLifecycleCallback implements ITvbActivityLifecycleCallback {

	private Activity topCreate;
	public InteractionAd interaction;

	public Activity getTopCreate() {
		return topCreate;
	}

	/**
	 * Closes the open interaction ad, if any: its close listener hears it once.
	 */
	public void closeInteraction() {
		InteractionAd ad = interaction;
		interaction = null;
		if (ad != null && ad.closeListen != null) {
			ad.closeListen.onClose();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		topCreate = activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (topCreate == activity) {
			topCreate = null;
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
