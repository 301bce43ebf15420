/*
 * Shows the bundled home-care HTML page from the app's assets in the web view that
 * WebCommonActivity's initControl sets up.
 */
package com.velratro;

import android.annotation.SuppressLint;
import android.os.Bundle;

@SuppressLint("SetJavaScriptEnabled")
public class ProductIntroductionActivity extends WebCommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_common);

		initControl();

		webview.loadUrl("file:///android_asset/HTML/homecare/index.html");
	}

}
