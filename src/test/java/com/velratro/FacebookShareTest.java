package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.libs.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 10: sharing the result on Facebook from CompleteActivity. */
public class FacebookShareTest extends AppTest {

	@Test
	public void postsPhotoAndMessageThenLogoutClosesTheScreen() {
		complete(main);
		Activity facebook = share(main, R.id.btnFacebook);
		assertEquals(FacebookActivity.class, facebook.getClass());
		((TextView) facebook.findViewById(R.id.message)).setText("My new colour");
		int before = Facebook.posted.size();
		tap(R.id.button_ok);
		AlertDialog done = awaitAlert(main, R.string.text_facebook_post_complete);
		assertEquals(before + 1, Facebook.posted.size());
		assertEquals("My new colour", Facebook.posted.get(before).getString("message"));
		assertShowsPhoto(Facebook.posted.get(before).getByteArray("picture"));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals(CompleteActivity.class, screen().getClass());

		assertEquals(FacebookActivity.class, share(main, R.id.btnFacebook).getClass());
		tap(R.id.button_logout);
		await(main, CompleteActivity.class);
		assertFalse(MainAct.facebookDialog.checkLogin());
		assertEquals("", main.getSharedPreferences("com.velratro", Context.MODE_PRIVATE).getString("access_token", ""));
	}

	@Test
	public void withoutNetworkOkShowsNoNetworkAndPostsNothing() {
		complete(main);
		Activity facebook = share(main, R.id.btnFacebook);
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		int before = Facebook.posted.size();
		tap(R.id.button_ok);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.msgNoNetwork), shadowOf(alert).getMessage().toString());
		assertFalse(facebook.findViewById(R.id.button_ok).isEnabled());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertTrue(facebook.findViewById(R.id.button_ok).isEnabled());
		assertEquals(before, Facebook.posted.size());
	}

	/** CompleteActivity showing a photo, reached as MakeUpHairAct reaches it. */
	static Activity complete(MainAct main) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo(300, 400).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		Bundle extras = new Bundle();
		extras.putByteArray("extra_array_byte", jpeg.toByteArray());
		Activity complete = AppHost.open(main, "CompleteActivity", extras);
		assertEquals(CompleteActivity.class, complete.getClass());
		return complete;
	}

	/** Taps share on CompleteActivity, then a button of ShareDialog; returns the screen shown. */
	static Activity share(MainAct main, int button) {
		AppHost.current(main).findViewById(R.id.button_complete_share).performClick();
		AppHost.settle();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		AppHost.settle();
		return AppHost.current(main);
	}

	static Activity await(MainAct main, Class<?> screen) {
		for (int i = 0; i < 20 && !screen.isInstance(AppHost.current(main)); i++) {
			AppHost.settle();
		}
		assertEquals(screen, AppHost.current(main).getClass());
		return AppHost.current(main);
	}

	/** Waits for the callbacks from the posting thread to show this message; returns its dialog. */
	static AlertDialog awaitAlert(MainAct main, int message) {
		String text = main.getString(message);
		for (int i = 0; i < 20; i++) {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown instanceof AlertDialog && text.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
					return (AlertDialog) shown;
				}
			}
			AppHost.settle();
		}
		throw new AssertionError("not shown: " + text);
	}

	/** The sent picture is the photo: dark hair above a skin-coloured face, grey around. */
	static void assertShowsPhoto(byte[] sent) {
		Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		int w = picture.getWidth(), h = picture.getHeight();
		assertColour(Color.rgb(60, 40, 30), picture.getPixel(w / 2, h * 17 / 100));
		assertColour(Color.rgb(230, 190, 160), picture.getPixel(w / 2, h * 45 / 100));
		assertColour(Color.rgb(128, 128, 128), picture.getPixel(w / 20, h * 9 / 10));
	}

	private static void assertColour(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}
}
