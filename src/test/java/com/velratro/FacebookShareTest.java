/*
 * Covers sharing a finished result to Facebook: a post carrying the typed message and the photo,
 * OK with no network, OK after the session has expired, and OK with no picture at all. Each test
 * counts the entries in the static Facebook.posted list before pressing OK and compares the count
 * afterwards, so earlier posts in the list do not matter. The logout path then checks that the
 * login is gone and that the stored access_token is empty.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.libs.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sharing the result on Facebook from CompleteActivity. */
public class FacebookShareTest extends AppTest {

	@Test
	public void postsPhotoAndMessageThenLogoutClosesTheScreen() {
		complete(photo(300, 400), 0);
		Activity facebook = share(R.id.btnFacebook);
		assertEquals(FacebookActivity.class, facebook.getClass());
		((TextView) facebook.findViewById(R.id.message)).setText("My new colour");
		// Facebook.posted is static, so its size before OK is the baseline, and the new post is
		// expected at index before.
		int before = Facebook.posted.size();
		tap(R.id.button_ok);
		AlertDialog done = awaitAlert(R.string.text_facebook_post_complete);
		assertEquals(before + 1, Facebook.posted.size());
		assertEquals("My new colour", Facebook.posted.get(before).getString("message"));
		assertShowsPhoto(Facebook.posted.get(before).getByteArray("picture"));
		// Pressing the positive button of the completion alert, then settling, returns to
		// CompleteActivity.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals(CompleteActivity.class, screen().getClass());

		// The share screen is opened a second time so that logout can be checked from a fresh
		// screen.
		assertEquals(FacebookActivity.class, share(R.id.btnFacebook).getClass());
		tap(R.id.button_logout);
		await(CompleteActivity.class);
		assertFalse(MainAct.facebookDialog.checkLogin());
		// The empty default also passes when the key was removed rather than set to an empty
		// string.
		assertEquals("", main.getSharedPreferences("com.velratro", Context.MODE_PRIVATE).getString("access_token", ""));
	}

	@Test
	public void withoutNetworkOkShowsNoNetworkAndPostsNothing() {
		complete(photo(300, 400), 0);
		Activity facebook = share(R.id.btnFacebook);
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so no network type is left connected.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		int before = Facebook.posted.size();
		tap(R.id.button_ok);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.msgNoNetwork), shadowOf(alert).getMessage().toString());
		// OK stays disabled while the no-network alert is showing, and dismissing the alert
		// enables it again.
		assertFalse(facebook.findViewById(R.id.button_ok).isEnabled());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertTrue(facebook.findViewById(R.id.button_ok).isEnabled());
		assertEquals(before, Facebook.posted.size());
	}

	@Test
	public void okWhenTheSessionRanOutSignsInAndTheNextOkPosts() {
		complete(photo(300, 400), 0);
		Activity facebook = share(R.id.btnFacebook);
		// An expiry one millisecond in the past makes the session expired, so the first OK signs
		// in and the second OK posts.
		MainAct.facebookDialog.pFacebook.setAccessExpires(System.currentTimeMillis() - 1);
		int before = Facebook.posted.size();
		tap(R.id.button_ok);
		assertTrue(MainAct.facebookDialog.checkLogin());
		assertTrue(facebook.findViewById(R.id.button_ok).isEnabled());
		tap(R.id.button_ok);
		awaitAlert(R.string.text_facebook_post_complete);
		assertEquals(before + 1, Facebook.posted.size());
	}

	@Test
	public void withoutAPictureOkFailsThePostAndBackReturns() {
		complete(photo(300, 400), 0);
		share(R.id.btnFacebook);
		tap(R.id.button_cancel);
		assertEquals(HomeActivity.class, back().getClass());
		// Opened directly with no extras after backing out of the result, so the screen has no
		// picture to post.
		Activity facebook = open("FacebookActivity", null);
		assertEquals(FacebookActivity.class, facebook.getClass());
		int before = Facebook.posted.size();
		tap(R.id.button_ok);
		// Polls at most 100 settles for an alert, so a missing alert fails the assert below
		// instead of hanging.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			AppHost.settle();
		}
		// The literal Japanese failure text is compared, not a string resource.
		assertEquals("Facebookへの投稿は失敗しました", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, Facebook.posted.size());
		assertEquals(HomeActivity.class, back().getClass());
	}
}
