/*
 * Handles push messaging events from the GCM library. On registration it sends the registration id
 * to a server as an HTTP form POST. On each incoming message it posts a system notification with
 * the "message" extra as its text, and tapping it opens SplashActivity. Errors and unregistration
 * are only logged. The static counter dem gives each notification its own id.
 */
package com.velratro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.velratro.libs.ConfigLib;
import com.velratro.util.ShowLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Text of the last received message, overwritten by each onMessage.
	 */
	private static String notifMessage;
	private static String notifLink;
	public static String screen = "";
	/**
	 * Used as both the PendingIntent request code and the notification id, then incremented.
	 * Successive notifications therefore get distinct ids and do not replace one another while the
	 * process lives.
	 */
	public static int dem = 0;

	@Override
	protected void onError(Context context, String errorId) {
		ShowLog.showLogDebug("dev_one", "CGMIntentService - onError");
	}

	@Override
	protected String[] getSenderIds(Context context) {
		String[] result;
		try {
			// If the base class throws, the fixed ConfigLib.SENDER_ID is returned instead, so a
			// sender id list is always produced.
			result = super.getSenderIds(context);
		} catch (Exception e) {
			ShowLog.showLogDebug("dev_two", "CGMIntentService - getSenderIds have catched");
			// The sender id that SplashActivity registers with.
			result = new String[] { ConfigLib.SENDER_ID };
		}
		return result;

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		ShowLog.showLogDebug("dev_one", "CGMIntentService - onMessage");
		notifMessage = intent.getExtras().getString("message");
		generateNotification(context, notifMessage);
	}

	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		ShowLog.showLogDebug("dev_one", "regiter id = " + registrationId);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://storage.example/tmw/haircolor/api/token?");
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Sends three form fields: the registration id as device_token, plus the fixed values
			// "2" for device_type and "1" for status.
			nameValuePairs.add(new BasicNameValuePair("device_token", registrationId));
			nameValuePairs.add(new BasicNameValuePair("device_type", "2"));
			nameValuePairs.add(new BasicNameValuePair("status", "1"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Any exception from encoding or the network is logged and swallowed. The GCM
			// registration itself stands even if the server never receives the token.
			HttpResponse response = httpclient.execute(httppost);
			response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			ShowLog.showLogError("dev_one", e.toString());
		} finally {
			// Shutting down in finally releases the client's connections whether the POST
			// succeeded or failed.
			httpclient.getConnectionManager().shutdown();
		}

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		ShowLog.showLogDebug("dev_one", "CGMIntentService - onUnregistered");
	}

	private static void generateNotification(Context context, String message) {
		ShowLog.showLogDebug("dev_one", "CGMIntentService - generateNotification");
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, SplashActivity.class);
		notificationIntent.putExtra("notifData", notifLink);
		PendingIntent intent = PendingIntent.getActivity(context, dem, notificationIntent, 0);

		notification.setLatestEventInfo(context, title, message, intent);
		// Auto-cancel removes the notification once tapped; the defaults add the system sound and
		// vibration.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(dem++, notification);
	}
}
