/*
 * Callback with no-argument notifications for login success and login failure.
 */
package com.velratro.interfaces;

public interface ITwitterLoginCallback {
	public void onLoginSuccess();

	public void onLoginFail();

}
