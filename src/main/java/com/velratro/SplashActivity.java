/*
 * Splash screen that fades in its image, starts GCM push registration as the fade begins, and asks
 * MainAct for the home screen by a package-limited broadcast when the fade ends. It sets itself as
 * MainAct.currentActivity, and the broadcast goes out through that static reference.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;

public class SplashActivity extends Activity {

	private ImageView image;
	private RelativeLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		MainAct.currentActivity = this;

		image = (ImageView) findViewById(R.id.im_main);
		mainLayout = (RelativeLayout) findViewById(R.id.layout_main);

		Animation animationFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				registerPushNotification();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				image.setVisibility(View.GONE);

				Intent intent = new Intent("com.velratro.MainAct");
				intent.setPackage(getPackageName());
				intent.putExtra("SCREEN", "HomeActivity");
				// Goes through the shared static reference set in onCreate rather than through
				// this activity.
				MainAct.currentActivity.sendBroadcast(intent);
			}
		});
		image.startAnimation(animationFadeIn);

	}
	
	private void registerPushNotification() {		        
        // checkManifest and checkDevice throw when the manifest or device lacks GCM support, so
        // register is reached only when both checks pass.
        GCMRegistrar.checkManifest(this);
        GCMRegistrar.checkDevice(this);        
        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the layout's child views before requesting a garbage collection.
		mainLayout.removeAllViews();
		System.gc();
	}

}
