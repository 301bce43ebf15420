/*
 * Shows a themed dialog with a message and an OK image; tapping OK sets CompleteActivity's static
 * save flag and dismisses the dialog. setMessage has to be called before the dialog is first
 * shown, because onCreate reads the message only once while building the view.
 */
package com.velratro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velratro.CompleteActivity;
import com.velratro.R;

public class AlertDialogModify extends Dialog {
	private ImageView im_ok;
	private TextView tv_message;
	private int message;

	public AlertDialogModify(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		init();

	}

	private void init() {
		tv_message = (TextView) findViewById(R.id.tv_message);
		im_ok = (ImageView) findViewById(R.id.im_ok);
		// The stored value is passed to setText(int), so it is treated as a string resource id and
		// must hold a valid one.
		tv_message.setText(this.message);

		initEvent();

	}

	private void initEvent() {
		im_ok.setOnClickListener(okLisener);

	}

	public void setMessage(int message) {
		this.message = message;
	}

	private View.OnClickListener okLisener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CompleteActivity.isSave = true;
			AlertDialogModify.this.dismiss();
		}
	};

}
