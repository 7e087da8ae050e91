package com.zalranex.tv.utils;

import android.app.Activity;

public class TvbTime implements Runnable {
	private int interval;
	Activity activity;
	Listener listen;
	volatile boolean isCycle = true;// 是否循环

	public TvbTime(Activity activity, int interval, Listener listen) {
		// Seconds to milliseconds, e.g. 5 becomes 5000.
		this.interval = interval * 1000;
		this.activity = activity;
		this.listen = listen;
	}

	public void stop() {
		isCycle = false;
	}

	@Override
	public void run() {
		try {
			// The first callback comes one interval after start. An interrupt ends the loop
			// silently.
			while (isCycle) {
				Thread.sleep(interval);
				// Checked again after the sleep so no callback is posted once stop() has been
				// called.
				if (isCycle) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listen.callBack();
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}

	public interface Listener {
		public void callBack();
	}

}
