/*
 * Shows the bundled how-to-use HTML guide from the app assets in the web view prepared by
 * WebCommonActivity.
 */
package com.velratro;

import android.annotation.SuppressLint;
import android.os.Bundle;

@SuppressLint("SetJavaScriptEnabled")
public class UserGuideActivity extends WebCommonActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_common);
		initControl();
		webview.loadUrl("file:///android_asset/HTML/howtouse/index.html");
	}
}
