/*
 * Decodes the shot from the "imgByteArr" byte array, shows it, and on OK stores it through
 * MainAct.savePathTmp and asks MainAct, by a broadcast, to open ViewHairActivity. Cancel sends a
 * "BACK" broadcast instead, so MainAct handles all navigation from this screen. The decoded bitmap
 * belongs to this screen and is released in onDestroy.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velratro.libs.SaveBitmapInternalLib;

import java.util.HashMap;

/**
 * Shows the camera shot ("imgByteArr") for confirmation. OK makes it the working photo and moves
 * on to ViewHairActivity, which drops this screen from the history; Cancel goes back to the camera.
 */
public class ConfirmCameraShotActivity extends Activity {

	private ImageView ivConfirmImg;
	private Bitmap mBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_confirm);
		// Registers this screen as MainAct.currentActivity; onDestroy sets it back to null.
		MainAct.currentActivity = this;

		ivConfirmImg = (ImageView) findViewById(R.id.ivConfirmImg);
		((Button) findViewById(R.id.ibConfirmOk)).setOnClickListener(confirmOkListener);
		((Button) findViewById(R.id.ibConfirmCancel)).setOnClickListener(confirmCancelListener);

		byte[] data = getIntent().getByteArrayExtra("imgByteArr");
		// Without the extra, mBitmap stays null and the image view is left empty.
		if (data != null) {
			mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			ivConfirmImg.setImageBitmap(mBitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainAct.currentActivity = null;
		// Detaches the bitmap from the view before it is handed to MainAct.clearBitmap, so the
		// view no longer refers to it.
		ivConfirmImg.setImageBitmap(null);
		MainAct.clearBitmap(mBitmap);
	}

	private View.OnClickListener confirmOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While MainAct.mFlgEndProccess is false, OK taps are ignored and the screen stays.
			if (MainAct.mFlgEndProccess) {
				MainAct.savePathTmp(mBitmap, SaveBitmapInternalLib.extPath,
						getApplicationContext(), ConfirmCameraShotActivity.this);
				// Points detected on an earlier photo must not be reused.
				MainAct.POINT_DETECT = new HashMap<>();
				Intent intent = new Intent("com.velratro.MainAct");
				// setPackage limits the broadcast to receivers in this app's own package.
				intent.setPackage(getPackageName());
				intent.putExtra("SCREEN", "ViewHairActivity");
				sendBroadcast(intent);
			}
		}
	};

	private View.OnClickListener confirmCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.setPackage(getPackageName());
			intent.putExtra("BACK", "");
			sendBroadcast(intent);
		}
	};

}
