/*
 * Gives ads the app's ids, channel, lifecycle callback, HTTP manager and context, plus submit
 * methods that run tasks now or after a delay.
 */
package com.zalranex.tv.utils;

import android.app.Activity;
import android.content.Context;

import com.zalranex.tv.ad.iface.ITvbActivityLifecycleCallback;
import com.zalranex.tvs.http.TvbHttpManager;

public interface IManager {

	String getAppId();

	String getApps();

	String getChannel();

	ITvbActivityLifecycleCallback getCallback();

	TvbHttpManager getHttpManager();

	Context getContext();

    Activity getTopCreate();

	void submit(Runnable r);

	void submit(Runnable r, long mis);

	boolean isAnimation();

	boolean recycle();
}
