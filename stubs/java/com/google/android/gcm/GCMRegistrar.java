// Stand-in for Google's GCM client library (GCMRegistrar) and for Google's push service behind it.
// register issues a registration id and push delivers a message; each arrives as an intent, with
// the action the real service used, started at the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(service(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Service not declared in the manifest: " + service(context).getClassName());
		}
	}

	public static void register(Context context, String... senderIds) {
		context.startService(new Intent(ACTION_REGISTRATION).setComponent(service(context))
				.putExtra("registration_id", UUID.randomUUID().toString()));
	}

	/** The push service delivering a message; data holds the message's extras, e.g. "message". */
	public static void push(Context context, Bundle data) {
		context.startService(new Intent(ACTION_RECEIVE).setComponent(service(context)).putExtras(data));
	}

	private static ComponentName service(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}
}
