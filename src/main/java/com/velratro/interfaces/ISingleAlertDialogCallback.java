/*
 * Callback with one handler, onSelectOKCallback, that receives the item string.
 */
package com.velratro.interfaces;

public interface ISingleAlertDialogCallback {
	public void onSelectOKCallback(String item);
}
