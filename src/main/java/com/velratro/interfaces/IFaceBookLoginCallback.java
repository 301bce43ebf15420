/*
 * Callback pairs for login, logout and data posting: each success takes no arguments, each failure
 * takes an error string.
 */
package com.velratro.interfaces;

public interface IFaceBookLoginCallback {
	public void onLoginSuccess();

	public void onLoginFail(String error);

	public void onLogoutSuccess();

	public void onLogoutFail(String error);

	public void postDataFinished();

	public void postDataFail(String error);
}
