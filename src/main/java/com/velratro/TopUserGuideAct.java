/*
 * Shows the bundled how-to-use HTML guide in the web view that WebCommonActivity sets up, with a
 * close image that finishes the activity.
 */
package com.velratro;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class TopUserGuideAct extends WebCommonActivity {
	private ImageView im_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_user_guide);

		// Must run before loadUrl, which uses the webview it prepares.
		initControlTopGuide();
		webview.loadUrl("file:///android_asset/HTML/howtouse/index.html");
		im_close = (ImageView) findViewById(R.id.im_close);

		im_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
