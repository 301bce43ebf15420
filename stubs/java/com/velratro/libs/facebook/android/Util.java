// Stand-in for the Facebook Android SDK's Util: parseJson reads a Graph answer, turning an answered
// "error" object into a FacebookError.
package com.velratro.libs.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	public static JSONObject parseJson(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}
