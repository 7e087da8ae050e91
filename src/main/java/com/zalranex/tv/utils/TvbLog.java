package com.zalranex.tv.utils;

import android.util.Log;

public class TvbLog {

	public static boolean IS_DEBUG = true;

	private static String TAG = TvbLog.class.getName();

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void d(String msg) {
		d(null, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		// Nothing is logged when debugging is off or msg is null.
		if (!IS_DEBUG || msg == null) {
			return;
		}
		if (tag == null) {
			tag = TAG;
		}
		if (tr == null) {
			Log.d(tag, msg);
		} else {
			Log.d(tag, msg, tr);
		}
	}

	/**
	 * Unlike the other methods, this one skips both the IS_DEBUG check and the null check.
	 */
	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (!IS_DEBUG || msg == null) {
			return;
		}
		if (tag == null) {
			tag = TAG;
		}
		if (tr == null) {
			Log.e(tag, msg);
		} else {
			Log.e(tag, msg, tr);
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		i(tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (!IS_DEBUG || msg == null) {
			return;
		}
		if (tag == null) {
			tag = TAG;
		}
		if (tr == null) {
			Log.i(tag, msg);
		} else {
			Log.i(tag, msg, tr);
		}
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		v(tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (!IS_DEBUG || msg == null) {
			return;
		}
		if (tag == null) {
			tag = TAG;
		}
		if (tr == null) {
			Log.v(tag, msg);
		} else {
			Log.v(tag, msg, tr);
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (!IS_DEBUG || msg == null) {
			return;
		}
		if (tag == null) {
			tag = TAG;
		}
		if (tr == null) {
			Log.w(tag, msg);
		} else {
			Log.w(tag, msg, tr);
		}
	}

}
