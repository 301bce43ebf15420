// Stand-in for the Facebook SDK's Session: only the token extension that LegacyHelper forwards.
package com.velratro.libs.facebook;

import android.os.Bundle;

public class Session {
	private String mAccessToken;
	private long mAccessExpires;

	// Takes the extended token and its lifetime ("expires_in", seconds) from the bundle.
	void extendTokenCompleted(Bundle bundle) {
		mAccessToken = bundle.getString("access_token");
		mAccessExpires = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000;
	}
}
