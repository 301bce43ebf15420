/*
 * Callback that receives an integer item position through one method.
 */
package com.velratro.interfaces;

public interface ISetImageCallback {
	public void onSetImageCallback(int itemPos);
}
