package com.zalranex.tv.utils;

/**
 * The machine kind sent as the request's "device_type" (OpenRTB device types; 3 is a connected TV).
 */
public class Mac {
	public static int device = 3;
}
