package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 9: sharing a result by e-mail through ShareDialog. */
public class ShareEmailTest extends AppTest {

	/** Opens ShareDialog from a screen's share button and taps its e-mail button. */
	static Dialog email(Activity screen, int shareButton) {
		screen.findViewById(shareButton).performClick();
		AppHost.settle();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals(ShareDialog.class, share.getClass());
		while (shadowOf(screen.getApplication()).getNextStartedActivity() != null) {
			// the first launch's user guide
		}
		share.findViewById(R.id.btnEmail).performClick();
		AppHost.settle();
		return share;
	}

	/** The e-mail the chooser offers, with the picture it attaches. */
	static Bitmap attached(Activity screen) {
		Intent chooser = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:"), mail.getData());
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.png");
		assertEquals(Uri.fromFile(temp), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		return BitmapFactory.decodeFile(temp.getPath());
	}

	@Test
	public void emailAttachesTheResultAsTempPng() {
		Activity complete = SaveTest.complete(main, 0);
		Dialog share = email(complete, R.id.button_complete_share);
		assertFalse(share.isShowing());
		Bitmap png = attached(complete);
		// The picture is scaled to the screen height, as MainAct.decodeByteArray does.
		assertEquals(complete.getWindowManager().getDefaultDisplay().getHeight(), png.getHeight());
		assertTrue(Color.red(png.getPixel(png.getWidth() / 2, png.getHeight() * 50 / 420)) > 120);
		assertTrue(Color.red(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)) > 200);
	}

	@Test
	public void withoutNetworkEmailShowsNoNetworkAndSendsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity complete = SaveTest.complete(main, 0);
		Dialog share = email(complete, R.id.button_complete_share);
		assertFalse(share.isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(complete.getString(R.string.msgNoNetwork), shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(complete.getApplication()).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.png").exists());
	}
}
