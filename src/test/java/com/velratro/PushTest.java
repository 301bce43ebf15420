/*
 * Covers GCMIntentService. The registration intent started at launch is run through the service,
 * and the registration id must reach the stub token server with device_type "2" and status "1".
 * Two pushes delivered to one running service must become two notifications with different
 * PendingIntent request codes, and sending a notification's intent starts SplashActivity.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.stubs.StubServers;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Push registration and pushed messages, through GCMIntentService. */
public class PushTest extends AppTest {

	@Test
	public void registrationReachesTheTokenServerAndEachPushIsItsOwnNotification() throws Exception {
		// The stub servers start before the registration runs, so the token server is there to
		// receive it.
		StubServers.start();
		Application app = main.getApplication();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMRegistrar.ACTION_REGISTRATION, registration.getAction());
		// Flags 0 and start id 1.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		String id = registration.getStringExtra("registration_id");
		// Polls at most 100 settles for the token server to record this id.
		for (int i = 0; i < 100 && !StubServers.token.devices.containsKey(id); i++) {
			AppHost.settle();
		}
		assertEquals(Map.of("device_token", id, "device_type", "2", "status", "1"), StubServers.token.devices.get(id));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two pushes at once, delivered to one running service as the system does.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class).create();
		String[] messages = { "New colours are in", "Spring sale" };
		for (int i = 0; i < messages.length; i++) {
			Bundle data = new Bundle();
			data.putString("message", messages[i]);
			GCMRegistrar.push(app, data);
			// Each push gets its own start id, 1 and then 2.
			service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, i + 1);
		}
		for (int i = 0; i < 100 && shadowOf(notifications).size() < 2; i++) {
			AppHost.settle();
		}
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(2, shown.size());
		assertEquals(Set.of("New colours are in", "Spring sale"),
				Set.of(shadowOf(shown.get(0)).getContentText(), shadowOf(shown.get(1)).getContentText()));
		// Android reuses a PendingIntent when the request code and intent match, so the codes must
		// differ for each notification to keep its own.
		assertNotEquals(shadowOf(shown.get(0).contentIntent).getRequestCode(),
				shadowOf(shown.get(1).contentIntent).getRequestCode());
		// The loop condition itself takes each started activity off the queue, until none is left.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the first launch's user guide
		}
		// After the queue was drained, the next started activity can only come from this send.
		shown.get(1).contentIntent.send();
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
