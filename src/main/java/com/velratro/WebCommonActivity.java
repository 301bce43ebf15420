package com.velratro;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Base of the screens that show a bundled HTML page. Subclasses call setContentView first, then
 * initControl or initControlTopGuide, then load their page into webview.
 */
public class WebCommonActivity extends Activity {

	protected WebView webview;

	// web view of layout activity_web_common
	protected void initControl() {
		initWebView(R.id.webview);
	}

	// web view of layout top_user_guide
	protected void initControlTopGuide() {
		initWebView(R.id.webview);
	}

	private void initWebView(int id) {
		webview = (WebView) findViewById(id);
		webview.getSettings().setJavaScriptEnabled(true);
	}
}
