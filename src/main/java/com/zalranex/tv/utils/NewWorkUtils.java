/*
 * Turns the active network into the connection code used in the ad request.
 */
package com.zalranex.tv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NewWorkUtils {

	/**
	 * The request's "connection_type" (OpenRTB): 0 unknown or none, 1 ethernet, 2 wifi, 3 mobile.
	 */
	@SuppressWarnings("deprecation")
	public static int getConnectionType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected yet, gives 0.
			if (info == null || !info.isConnected()) {
				return 0;
			}
			// For example, a connected wifi network gives 2, and any network type not listed here
			// gives 0.
			switch (info.getType()) {
				case ConnectivityManager.TYPE_ETHERNET:
					return 1;
				case ConnectivityManager.TYPE_WIFI:
					return 2;
				case ConnectivityManager.TYPE_MOBILE:
					return 3;
				default:
					return 0;
			}
		} catch (Exception e) {
			// A failure such as a missing system service ends as 0 instead of an exception.
			return 0;
		}
	}
}
