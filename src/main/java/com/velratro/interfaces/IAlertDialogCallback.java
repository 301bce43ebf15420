/*
 * Callback with separate yes and no handlers, each receiving the item string.
 */
package com.velratro.interfaces;

public interface IAlertDialogCallback {
	public void onSelectYesCallback(String item);
	
	public void onSelectNoCallback(String item);
}
