package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.libs.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: share on Facebook from CompleteActivity. */
public class FacebookShareTest extends AppTest {

	@Test
	public void postsPhotoAndMessageThenLogsOut() {
		Bitmap photo = photo(300, 400);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		Bundle extras = new Bundle();
		extras.putByteArray("extra_array_byte", jpeg.toByteArray());
		assertEquals(CompleteActivity.class, open("CompleteActivity", extras).getClass());

		Activity facebook = shareOnFacebook();
		((TextView) facebook.findViewById(R.id.message)).setText("My new colour");
		int posted = Facebook.posted.size();
		tap(R.id.button_ok);
		for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			AppHost.settle();
		}
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(shadowOf(done).getMessage());
		assertEquals(posted + 1, Facebook.posted.size());
		Bundle post = Facebook.posted.get(posted);
		assertEquals("My new colour", post.getString("message"));
		byte[] pic = post.getByteArray("picture");
		Bitmap sent = BitmapFactory.decodeByteArray(pic, 0, pic.length);
		System.out.println(sent.getWidth() + "x" + sent.getHeight());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		System.out.println(screen());
		facebook = shareOnFacebook();
		tap(R.id.button_logout);
		for (int i = 0; i < 20 && screen() == facebook; i++) {
			AppHost.settle();
		}
		System.out.println(screen());
	}

	private Activity shareOnFacebook() {
		tap(R.id.button_complete_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFacebook).performClick();
		AppHost.settle();
		System.out.println(screen());
		return screen();
	}
}
