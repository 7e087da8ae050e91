package com.zalranex.tv.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread that passes its messages to the given callback.
 */
public class TvbHandler extends Handler {

	public TvbHandler(Callback callback) {
		super(Looper.getMainLooper(), callback);
	}
}
