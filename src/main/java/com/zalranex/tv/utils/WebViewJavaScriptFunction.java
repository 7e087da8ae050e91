package com.zalranex.tv.utils;

/**
 * Events a web page can report back. All arguments are plain strings.
 */
public interface WebViewJavaScriptFunction {
	public void onClose(String url);
	public void setEvent(String event,String params);
	public void onJsFunctionCalled(String url);
}
