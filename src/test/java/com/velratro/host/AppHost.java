package com.velratro.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.velratro.MainAct;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the start: runs MainAct in Robolectric as a device would, lets time pass for
 * the fades and the deferred screen changes, and sends the broadcasts a user's taps would.
 */
public final class AppHost {

	private static ActivityController<MainAct> app;
	private static MainAct main;
	private static Canvas screen;

	private AppHost() {
	}

	/** Starts MainAct (ending an earlier one) and lets the splash hand over to the home screen. */
	public static MainAct launch() {
		if (app != null && main != null && !main.isDestroyed()) {
			app.pause().stop().destroy();
		}
		// Under SDK 35 LocalActivityManager needs the SDK-sandbox activity context off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The device has its SD card in, and room on its internal storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
		app = Robolectric.buildActivity(MainAct.class).setup();
		main = app.get();
		settle();
		return main;
	}

	/**
	 * Lets three seconds pass on the main looper, with time for background tasks to post back, and
	 * draws the screen every 100 ms as a device does, which is what runs the views' animations.
	 */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (main != null && !main.isFinishing()) {
				View root = main.getWindow().getDecorView();
				if (screen == null) {
					screen = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()),
							Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
				}
				root.draw(screen);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The running MainAct's controller, through which the system changes its configuration. */
	public static ActivityController<MainAct> controller() {
		return app;
	}

	/** The screen MainAct shows now. */
	public static Activity current(MainAct main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Asks MainAct for a screen, as the app's own buttons do, and lets it open. */
	public static Activity open(MainAct main, String screen, Bundle extras) {
		Intent intent = new Intent("com.velratro.MainAct");
		intent.setPackage(main.getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("SCREEN", screen);
		main.sendBroadcast(intent);
		settle();
		return current(main);
	}

	/** The back key, through MainAct. */
	public static Activity back(MainAct main) {
		main.onBackPressed();
		settle();
		return current(main);
	}
}
