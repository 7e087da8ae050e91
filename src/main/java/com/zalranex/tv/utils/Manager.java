/*
 * Created once per application, it holds the app id, apps and channel strings together with one
 * activity callback, one HTTP manager and one single-thread scheduler, and passes itself to each
 * Builder so every ad shares them. The constructor registers the callback, so only activities
 * created after that point reach getTopCreate. Runnables given to submit run one at a time on the
 * scheduler's thread; the delayed form runs after its delay in milliseconds.
 */
package com.zalranex.tv.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zalranex.tv.ad.iface.ITvbActivityLifecycleCallback;
import com.zalranex.tvs.http.TvbHttpManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's entry: made once with the application, it follows its activities and hands out
 * Builders for ads.
 */
public class Manager implements IManager {

	private final Application app;
	private final String appId;
	private final String apps;
	private final String channel;
	private final TvbActivityLifecycleCallback callback = new TvbActivityLifecycleCallback();
	private final TvbHttpManager httpManager = new TvbHttpManager();
	/**
	 * With a single thread, submitted tasks never overlap, and a slow task holds up every task
	 * after it.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Plain public flags, both true until changed, and read through isAnimation and recycle.
	 */
	public boolean animation = true;
	public boolean recycle = true;

	public Manager(Application app, String appId, String apps, String channel) {
		this.app = app;
		this.appId = appId;
		this.apps = apps;
		this.channel = channel;
		app.registerActivityLifecycleCallbacks(callback);
	}

	public Builder builder() {
		return new Builder(this);
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public String getApps() {
		return apps;
	}

	@Override
	public String getChannel() {
		return channel;
	}

	@Override
	public ITvbActivityLifecycleCallback getCallback() {
		return callback;
	}

	@Override
	public TvbHttpManager getHttpManager() {
		return httpManager;
	}

	@Override
	public Context getContext() {
		return app;
	}

	@Override
	public Activity getTopCreate() {
		return callback.getTopCreate();
	}

	@Override
	public void submit(Runnable r) {
		executor.execute(r);
	}

	@Override
	public void submit(Runnable r, long mis) {
		executor.schedule(r, mis, TimeUnit.MILLISECONDS);
	}

	@Override
	public boolean isAnimation() {
		return animation;
	}

	@Override
	public boolean recycle() {
		return recycle;
	}
}
