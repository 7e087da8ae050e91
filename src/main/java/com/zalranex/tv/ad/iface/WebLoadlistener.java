package com.zalranex.tv.ad.iface;

import com.tencent.smtt.sdk.WebView;

/**
 * What X5WebView reports about its page.
 */
public interface WebLoadlistener {
	void shouldOverrideUrlLoading(WebView view, String url);

	void finished();

	void error();
}
