// Stand-in for the Facebook Android SDK's Facebook class and for Facebook's sign-in and Graph service
// behind it, kept in memory: sign-in issues a token valid for 60 days, "me/photos" keeps each posted
// photo in posted and answers its id, and logout revokes the token.
package com.velratro.libs.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Facebook {
	private static final long TOKEN_LIFE = 60L * 24 * 60 * 60 * 1000;
	// Tokens the service issued, with their expiry times.
	private static final Map<String, Long> sIssued = new HashMap<String, Long>();
	/** Photos posted to "me/photos", each a Bundle of "id", "message" and "picture" (the bytes). */
	public static final List<Bundle> posted = Collections.synchronizedList(new ArrayList<Bundle>());

	private String mAccessToken;
	private long mAccessExpires;

	// The service signs in to any app id.
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.length() > 0 && System.currentTimeMillis() < mAccessExpires;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 0, listener);
	}

	// Sign-in succeeds at once and reports on the calling thread; no login screen is started.
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		mAccessToken = UUID.randomUUID().toString().replace("-", "");
		mAccessExpires = System.currentTimeMillis() + TOKEN_LIFE;
		synchronized (sIssued) {
			sIssued.put(mAccessToken, mAccessExpires);
		}
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFE / 1000));
		listener.onComplete(values);
	}

	// Sign-in starts no activity, so there is no result to take here.
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	/** The Graph service: answers JSON, an "error" object when the token or request is refused. */
	public String request(String graphPath, Bundle params, String httpMethod) {
		synchronized (sIssued) {
			Long expires = sIssued.get(params.getString("access_token"));
			if (expires == null || System.currentTimeMillis() >= expires) {
				return error("OAuthException", "Invalid OAuth access token.");
			}
			if (!"me/photos".equals(graphPath) || !"POST".equals(httpMethod)) {
				return error("GraphMethodException", "Unsupported " + httpMethod + " request to " + graphPath);
			}
			Bundle photo = new Bundle();
			photo.putString("id", String.valueOf(posted.size() + 1));
			photo.putString("message", params.getString("message"));
			photo.putByteArray("picture", params.getByteArray("picture"));
			posted.add(photo);
			return "{\"id\":" + JSONObject.quote(photo.getString("id")) + "}";
		}
	}

	// Revokes the token at the service and ends this session; answers whether a token was revoked.
	String logout() {
		Long expires;
		synchronized (sIssued) {
			expires = sIssued.remove(mAccessToken);
		}
		mAccessToken = null;
		mAccessExpires = 0;
		return String.valueOf(expires != null);
	}

	private static String error(String type, String message) {
		return "{\"error\":{\"type\":" + JSONObject.quote(type) + ",\"message\":" + JSONObject.quote(message) + "}}";
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
