package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.velratro.libs.ConfigLib;
import com.velratro.libs.SaveBitmap;
import com.velratro.util.Global;
import com.velratro.util.Util;

/**
 * Shows the recoloured picture ("extra_array_byte") from MakeUpHairAct. Save stores it once per
 * result, share opens ShareDialog, back returns to MakeUpHairAct. The share screens come back here
 * with the picture and EXTRA_IS_SAVE; the file number and frame id are kept from the opening.
 */
public class CompleteActivity extends Activity {

	/** Set once the current result is saved; a new result from MakeUpHairAct clears it. */
	public static boolean isSave = false;
	private static int fileNum = -1;
	private static int frameId = 0;

	private ImageView mImageView;
	private byte[] mMarkupPic;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_layout);
		MainAct.currentActivity = this;

		Intent intent = getIntent();
		if (intent.getBooleanExtra(MainAct.FLAG_NEW_SCREEN, true)) {
			isSave = false;
			fileNum = intent.getIntExtra(ConfigLib.EXTRA_FILE_NUMBER, -1);
			frameId = intent.getIntExtra(ConfigLib.EXTRA_FRAME_ID, 0);
		} else {
			isSave = intent.getBooleanExtra(ConfigLib.EXTRA_IS_SAVE, isSave);
		}
		mMarkupPic = intent.getByteArrayExtra(ConfigLib.EXTRA_ARRAY_BYTE);
		mBitmap = BitmapFactory.decodeByteArray(mMarkupPic, 0, mMarkupPic.length);

		mImageView = (ImageView) findViewById(R.id.imageView_complete);
		mImageView.setImageBitmap(mBitmap);
		((Button) findViewById(R.id.button_complete_back)).setOnClickListener(backClick);
		((Button) findViewById(R.id.button_complete_save)).setOnClickListener(saveClick);
		((Button) findViewById(R.id.button_complete_share)).setOnClickListener(shareClick);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainAct.currentActivity = null;
		MainAct.recycle(mImageView);
		System.gc();
	}

	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.setPackage(getPackageName());
			intent.putExtra("BACK", "");
			sendBroadcast(intent);
		}
	};

	private View.OnClickListener saveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isSave) {
				Util.showToast(CompleteActivity.this, ConfigLib.MESSAGE_HAVE_SAVED_IMAGE,
						Toast.LENGTH_SHORT);
			} else {
				// SaveBitmap stores frame id, colour and alpha as data[0..2] of the parcel.
				SaveBitmap saveBitmap = new SaveBitmap(CompleteActivity.this, frameId);
				saveBitmap.addColor(MainAct.color_backup, MainAct.alpha_backup);
				saveBitmap.Save(mBitmap, fileNum);
			}
		}
	};

	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (MainAct.isSdCardWriteable()) {
				new ShareDialog(CompleteActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, mMarkupPic).show();
			} else {
				Global.showMessage(R.string.message_no_sd_card, CompleteActivity.this);
			}
		}
	};

}
