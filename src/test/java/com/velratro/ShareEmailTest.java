/*
 * Checks the e-mail choice in ShareDialog. With a network, CompleteActivity's picture is written
 * to temp.png on external storage and attached to a mailto chooser. Without a network, an alert
 * appears, no activity is started and no file is written.
 */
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.velratro.host.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sharing a result by e-mail through ShareDialog. */
public class ShareEmailTest extends AppTest {

	@Test
	public void emailAttachesTheResultAsTempPng() {
		// Frame 0.
		Activity complete = complete(0);
		Dialog share = email(complete, R.id.button_complete_share);
		// Choosing e-mail closes the share dialog.
		assertFalse(share.isShowing());
		Bitmap png = attached(complete);
		// The picture is scaled to the screen height, as MainAct.decodeByteArray does.
		assertEquals(complete.getWindowManager().getDefaultDisplay().getHeight(), png.getHeight());
		// h * 50 / 420 maps row 50 of the photo onto the scaled picture, which falls inside the
		// magenta band.
		assertTrue(Color.red(png.getPixel(png.getWidth() / 2, png.getHeight() * 50 / 420)) > 120);
		// The centre maps to row 210 of the photo, which lies in the face, whose red is 230.
		assertTrue(Color.red(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)) > 200);
	}

	@Test
	public void withoutNetworkEmailShowsNoNetworkAndSendsNothing() {
		// The active network is reported as a Wi-Fi connection that is disconnected.
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity complete = complete(0);
		Dialog share = email(complete, R.id.button_complete_share);
		assertFalse(share.isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(complete.getString(R.string.msgNoNetwork), shadowOf(alert).getMessage().toString());
		// No chooser was started.
		assertNull(shadowOf(complete.getApplication()).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.png").exists());
	}
}
