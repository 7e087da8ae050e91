package com.zalranex.tv.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports started, finished and error to one listener. finished waits until the page's progress
 * reaches 100.
 */
public class TvbWebViewClient extends WebViewClient implements Handler.Callback {
	private static final String TAG = TvbWebViewClient.class.getName();
	private TvbHandler handler = new TvbHandler(this);
	private WebView webView;
	private String url;

	public interface WebViewLoadListen {
		public void started();

		public void finished();

		public void error();
	}

	private WebViewLoadListen listen;

	public TvbWebViewClient setListen(WebViewLoadListen listen) {
		this.listen = listen;
		return this;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (listen != null) {
			listen.started();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		TvbLog.e(TAG, "errorCode=" + errorCode);
		if (listen != null)
			listen.error();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.webView = view;
		this.url = url;
		if (view.getProgress() >= 100) {// 如果资源未下载完成，进度小于100
			if (listen != null)
				listen.finished();
		} else {
			// Checks again every 1000 ms with the stored view and url until progress reaches 100.
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Keeps navigation inside this view; returning true stops the default handling.
		view.loadUrl(url);
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		onPageFinished(webView, url);
		return true;
	}
}
