/*
 * Applies one shared set of WebSettings to a WebView: JavaScript on, UTF-8 default encoding, zoom
 * with built-in controls, and a wide viewport in overview mode.
 */
package com.android.itsm.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView的通用设置
 */
public class WebViewUtil {

	public static void initWebViewParam(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}
}
