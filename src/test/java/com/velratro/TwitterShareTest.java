package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.stubs.StubServers;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: share on Twitter from CompleteActivity. */
public class TwitterShareTest extends AppTest {

	@Test
	public void signsInPostsPictureAndStatusThenLogsOut() throws Exception {
		StubServers.start();
		Bitmap photo = photo(300, 400);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		Bundle extras = new Bundle();
		extras.putByteArray("extra_array_byte", jpeg.toByteArray());
		assertEquals(CompleteActivity.class, open("CompleteActivity", extras).getClass());

		tap(R.id.button_complete_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnTwitter).performClick();
		for (int i = 0; i < 10 && !(screen() instanceof TwitterLoginActivity); i++) AppHost.settle();
		Activity login = screen();
		System.out.println(login);
		WebView web = login.findViewById(R.id.webView1_loginTwitter);
		String url = shadowOf(web).getLastLoadedUrl();
		System.out.println(url);
		String callback = StubServers.twitter.approve(url.substring(url.indexOf("oauth_token=") + 12), "hairfan");
		WebViewClient client = shadowOf(web).getWebViewClient();
		System.out.println(client.shouldOverrideUrlLoading(web, callback));
		client.onPageFinished(web, callback);
		for (int i = 0; i < 10 && !(screen() instanceof TwitterShareActivity); i++) AppHost.settle();
		Activity share = screen();
		System.out.println(share);
		((TextView) share.findViewById(R.id.message)).setText("  ");
		tap(R.id.button_ok);
		System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((TextView) share.findViewById(R.id.message)).setText("My new colour");
		tap(R.id.button_ok);
		for (int i = 0; i < 10 && StubServers.twitter.statuses.isEmpty(); i++) AppHost.settle();
		AppHost.settle();
		System.out.println(StubServers.twitter.pictures);
		System.out.println(StubServers.twitter.statuses);
		System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		System.out.println(screen());
		tap(R.id.button_complete_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnTwitter).performClick();
		AppHost.settle();
		System.out.println(screen());
		tap(R.id.button_logout);
		for (int i = 0; i < 10 && screen() instanceof TwitterShareActivity; i++) AppHost.settle();
		System.out.println(screen());
		System.out.println(StubServers.twitter.accessTokens);
	}
}
