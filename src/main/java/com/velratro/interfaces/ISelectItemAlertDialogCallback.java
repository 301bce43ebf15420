/*
 * Callback that receives a selected item string through one method.
 */
package com.velratro.interfaces;

public interface ISelectItemAlertDialogCallback {

	public void onSelectItemAlertDialogAdapter(String item);
}
