package com.tencent.habo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the report page's links inside DetailActivity's WebView instead of a browser.
 */
class DetailWebViewClient extends WebViewClient {
	final DetailActivity activity;

	DetailWebViewClient(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
