/*
 * Callbacks for SDK initialization starting and for falling back to a default ad.
 */
package com.zalranex.tv.http;

public interface ITvbHttpListener {
	void starting();		// TvblackSdk 开始初始化
	void loadDeafalt(String url);	// http请求失败，播放默认的广告，url:默认广告路径
}
