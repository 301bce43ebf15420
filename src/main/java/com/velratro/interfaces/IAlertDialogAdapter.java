/*
 * Callback that receives the selected item as a string.
 */
package com.velratro.interfaces;

public interface IAlertDialogAdapter {
	public void onSelectItem(String item);
}
