/*
 * Callback reporting whether a Twitter login attempt succeeded.
 */
package com.velratro.twitter;

public interface TwitterInterface {
	public void onLoginCallback(boolean isSuccess);
}
