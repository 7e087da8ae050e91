package com.zalranex.tv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalranex.tv.ad.iface.WebLoadlistener;

public class X5WebView extends WebView {

	private WebLoadlistener webLoadlisetn;

	/**
	 * 设置web页面加载加载完毕监听
	 * 
	 * @param webLoadlisetn
	 */
	public void setWebLoadlisetn(WebLoadlistener webLoadlisetn) {
		this.webLoadlisetn = webLoadlisetn;
	}

	private WebViewClient client = new WebViewClient() {

		/**
		 * 防止加载网页时调起系统浏览器
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (webLoadlisetn != null) {
				webLoadlisetn.shouldOverrideUrlLoading(view, url);
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
			super.onReceivedHttpError(view, request, response);
			if (webLoadlisetn != null) {
				// An HTTP error is passed on only when the Connection header is not exactly
				// "keep-alive".
				if (!"keep-alive".equals(response.getResponseHeaders().get("Connection"))) {
					webLoadlisetn.error();
				}
			}
			TvbLog.e("======", "onReceivedHttpError=" + response.getStatusCode() + " " + response.getMimeType()
					+ " " + response.getEncoding() + " " + response.getReasonPhrase() + " "
					+ TvbStreamManager.is2string(response.getData(), null) + " " + response.getResponseHeaders());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			if (webLoadlisetn != null) {
				webLoadlisetn.error();
			}
			TvbLog.e("======", "onReceivedSslError");
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			if (webLoadlisetn != null) {
				webLoadlisetn.error();
			}
			TvbLog.e("======", "onReceivedError  url" + view.getUrl() + " code=" + error.getErrorCode());
		}

		/**
		 * web页面加载完毕
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webLoadlisetn != null) {
				webLoadlisetn.finished();
			}
			Log.e("onPageFinished", url);
			TvbLog.e("dadadad" + url);
		};

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (webLoadlisetn != null) {
				webLoadlisetn.error();
			}
			TvbLog.e("======", "onReceivedError");
		}

	};
	TextView title;

	/**
	 * This constructor sets no client or settings, only a transparent background. Those come from
	 * the AttributeSet constructor.
	 */
	public X5WebView(Context context) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public X5WebView(Context context, AttributeSet set) {
		super(context, set);
		this.setWebViewClient(client);
		initWebViewSettings();
		this.getView().setClickable(true);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	private void initWebViewSettings() {
		WebSettings webSetting = this.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		// No size limit on the app cache.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

	}
}
