package com.velratro.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The spinner shown while a camera shot is saved. Its content is set in onCreate, so callers may
 * still request window features between construction and show().
 */
public class DialogCamera extends Dialog {

	public DialogCamera(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(new ProgressBar(getContext()));
	}
}
