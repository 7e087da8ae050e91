package com.zalranex.tv.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreloadUtil {

	private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern IMG_SRC = Pattern.compile("\\bsrc\\s*=\\s*['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * The first img tag of an HTML text, or null.
	 */
	public static String getImgTagHTML(String html) {
		if (html == null) {
			return null;
		}
		Matcher m = IMG_TAG.matcher(html);
		return m.find() ? m.group() : null;
	}

	/**
	 * The src URL of an img tag, or null.
	 */
	public static String getImgUrlBuyImgTag(String imgTag) {
		Matcher m = IMG_SRC.matcher(imgTag);
		return m.find() ? m.group(1) : null;
	}
}
