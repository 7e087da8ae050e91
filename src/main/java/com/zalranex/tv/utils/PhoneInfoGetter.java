package com.zalranex.tv.utils;

public class PhoneInfoGetter {

	/**
	 * The device's HTTP user agent, as its HTTP stack sends it.
	 */
	public static String getUA() {
		return System.getProperty("http.agent");
	}
}
