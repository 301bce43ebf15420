/*
 * Callback run once TwitterLogout has cleared the stored Twitter credentials.
 */
package com.velratro.twitter;

public interface TwitterLogoutInterface {
	public void onLogoutTwCallback();
}
