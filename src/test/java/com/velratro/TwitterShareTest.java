/*
 * Runs Twitter sharing against the stub servers. Sharing loads the authorize page with a request
 * token; the stub approves it and returns a callback URL, and finishing that page exchanges the
 * verifier for an access token. The token and the screen name are stored in Prefs, and
 * TwitterShareActivity opens. Posting uploads the picture and then a status holding its URL, and
 * logging out clears the token here and on the server.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.stubs.StubServers;
import com.velratro.stubs.TwitterServer;
import com.velratro.twitter.TwitterFunction;
import com.velratro.util.Prefs;

import org.junit.Test;

/** Sharing the result on Twitter from CompleteActivity. */
public class TwitterShareTest extends AppTest {

	@Test
	public void signsInPostsPictureAndStatusThenLogsOut() throws Exception {
		StubServers.start();
		// A plain photo with no band, so assertShowsPhoto can recognise the uploaded picture.
		complete(photo(300, 400), 0);
		WebView page = authorizePage();
		String callback = StubServers.twitter.approve(requestToken(page), "hairfan");
		WebViewClient client = shadowOf(page).getWebViewClient();
		// false means the WebView loads the callback itself. onPageFinished on that URL is what
		// starts the token exchange.
		assertFalse(client.shouldOverrideUrlLoading(page, callback));
		client.onPageFinished(page, callback);
		Activity share = await(TwitterShareActivity.class);
		Prefs prefs = new Prefs(main);
		String token = prefs.getStringValue("OAUTH_TOKEN_KEY", "");
		assertEquals("hairfan", StubServers.twitter.accessTokens.get(token).user().screenName());
		assertEquals("hairfan", prefs.getStringValue("SCREENNAME", ""));

		((TextView) share.findViewById(R.id.message)).setText("  ");
		tap(R.id.button_ok);
		awaitAlert(R.string.text_error_edittext_twitter);
		// Twitter refuses a status this long: the share fails and the user can shorten it and retry.
		((TextView) share.findViewById(R.id.message)).setText("My new colour ".repeat(21));
		tap(R.id.button_ok);
		awaitAlert(R.string.text_somethingwrong).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(share.findViewById(R.id.button_ok).isEnabled());
		assertTrue(share.findViewById(R.id.button_logout).isEnabled());
		// The counts are taken after the failed attempt, so the checks below measure only the
		// successful retry.
		int pictures = StubServers.twitter.pictures.size(), statuses = StubServers.twitter.statuses.size();
		((TextView) share.findViewById(R.id.message)).setText("My new colour");
		tap(R.id.button_ok);
		AlertDialog done = awaitAlert(R.string.text_twitter_post_complete);
		assertEquals(pictures + 1, StubServers.twitter.pictures.size());
		assertEquals(statuses + 1, StubServers.twitter.statuses.size());
		TwitterServer.Picture picture = StubServers.twitter.pictures.get(pictures);
		assertShowsPhoto(picture.bytes());
		String status = StubServers.twitter.statuses.get(statuses).text();
		// The status is the message, a newline, a space, the picture URL and another newline.
		assertTrue(status, status.startsWith("My new colour\n " + picture.url() + "\n"));
		String secret = prefs.getStringValue("OAUTH_TOKEN_SECRET_KEY", "");
		// shareMessageTwitter posts text only, with the stored token and secret, and returns 1
		// when the post succeeds.
		assertEquals(1, TwitterFunction.shareMessageTwitter("Colour & shine", token, secret));
		assertEquals("Colour & shine", StubServers.twitter.statuses.get(statuses + 1).text());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals(CompleteActivity.class, screen().getClass());

		// With a token already stored, sharing goes straight to TwitterShareActivity and skips the
		// login.
		assertEquals(TwitterShareActivity.class, share(R.id.btnTwitter).getClass());
		tap(R.id.button_logout);
		await(CompleteActivity.class);
		assertEquals("", prefs.getStringValue("OAUTH_TOKEN_KEY", ""));
		// Logging out also revokes the token at the server.
		assertFalse(StubServers.twitter.accessTokens.containsKey(token));
	}

	@Test
	public void aRefusedVerifierGoesBackUnauthorizedWithoutToken() throws Exception {
		StubServers.start();
		complete(photo(300, 400), 0);
		WebView page = authorizePage();
		String callback = StubServers.twitter.approve(requestToken(page), "hairfan");
		// Replaces the verifier with one the stub rejects.
		shadowOf(page).getWebViewClient().onPageFinished(page, callback.replaceAll("oauth_verifier=.*", "oauth_verifier=stale"));
		await(CompleteActivity.class);
		awaitAlert(R.string.text_unauthorize);
		// A refused exchange leaves no token stored.
		assertEquals("", new Prefs(main).getStringValue("OAUTH_TOKEN_KEY", ""));
	}

	/** Share on Twitter: the request token is fetched and its authorize page opened. */
	private WebView authorizePage() {
		share(R.id.btnTwitter);
		return await(TwitterLoginActivity.class).findViewById(R.id.webView1_loginTwitter);
	}

	private static String requestToken(WebView page) {
		String url = shadowOf(page).getLastLoadedUrl();
		// The token is everything after the first '=', which assumes oauth_token is the URL's only
		// query parameter.
		assertTrue(url, url.startsWith("https://api.twitter.com/oauth/authorize?oauth_token="));
		return url.substring(url.indexOf('=') + 1);
	}
}
