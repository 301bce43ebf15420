/*
 * Two UI helpers: a short toast from a string resource, and a one-button AlertDialog that is built
 * and shown at once.
 */
package com.velratro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.velratro.interfaces.AlertInfoCallback;

public class Global {

	public static void showMessage(int resId, Context context) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * One-button dialog. title and icon may be null; onClick, if given, runs when the button is
	 * pressed.
	 */
	public static void showInfoDialog(Context context, String title, String message, Drawable icon,
			String button, boolean cancelable, final AlertInfoCallback onClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(icon);
		// With cancelable false, the back key and outside taps do not close the dialog, so the
		// button is the only way out.
		builder.setCancelable(cancelable);
		// Pressing the button dismisses the dialog first and then runs the callback, so the
		// callback runs after the dialog is closed.
		builder.setPositiveButton(button, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if (onClick != null) {
					onClick.onClick();
				}
			}
		});
		builder.create().show();
	}
}
