/*
 * Shows the picture passed in as a byte-array extra with a message box, and lets the user post
 * both to Twitter, log out, or leave. OK writes the bitmap to a PNG in the cache dir and hands its
 * path and the text to TwitterShare, which reports back through onShareResult. Logout passes the
 * stored OAuth token and secret to TwitterLogout, whose callback closes the screen. Buttons are
 * disabled while work runs and re-enabled on failure. Leaving broadcasts a BACK intent to MainAct
 * after pruning MainAct's shared history list.
 */
package com.velratro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velratro.interfaces.AlertInfoCallback;
import com.velratro.interfaces.IAlertDialogCallback;
import com.velratro.libs.ConfigLib;
import com.velratro.twitter.ITwitterShare;
import com.velratro.twitter.TwitterLogout;
import com.velratro.twitter.TwitterLogoutInterface;
import com.velratro.twitter.TwitterShare;
import com.velratro.util.Global;
import com.velratro.util.Prefs;
import com.velratro.util.Util;

import java.io.File;
import java.io.FileOutputStream;

public class TwitterShareActivity extends Activity implements ITwitterShare,TwitterLogoutInterface,
		IAlertDialogCallback {
	private Button btnOK;
	private Button btnCancel;
	private Button btnLogout;
	private ImageView mImageView;
	private TextView mEditText;
	private Bitmap mBitmap;
	private byte[] mMarkupPic;
	/**
	 * Alias for this activity, used where a Context is needed, such as Prefs and getString.
	 */
	private TwitterShareActivity me = this;
	private RelativeLayout mainLayout;
	private Prefs mPrefs;
	private ProgressDialog pDialog;
	private ImageView titleImgView;
	/**
	 * Temp PNG written by shareTwitter; onShareResult deletes the same cache path through its own
	 * File object.
	 */
	private File dest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Publishes this activity through MainAct's static field; onDestroy clears it again.
		MainAct.currentActivity = this;
		initControls();
		initData();
		// closeScreen only broadcasts while this shared flag is true.
		MainAct.mFlgEndProccess= true;
	}

	private void initControls() {
		mImageView = (ImageView) findViewById(R.id.picture);
		mEditText = (TextView) findViewById(R.id.message);

		btnOK = (Button) findViewById(R.id.button_ok);
		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnLogout = (Button) findViewById(R.id.button_logout);
		mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
		titleImgView = (ImageView) findViewById(R.id.title);

		btnCancel.setOnClickListener(cancelListener);
		btnOK.setOnClickListener(okListener);
		btnLogout.setOnClickListener(logoutListener);
		mainLayout.setOnTouchListener(mainlayoutTouch);
		mPrefs = new Prefs(me);
		titleImgView.setImageResource(R.drawable.img_5_3_2_bg_title);

		// Not cancelable, so the user cannot dismiss it mid-request; only hide() calls in the
		// result and error paths remove it.
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setMessage(getString(R.string.msg_proccessing));
	}

	private void initData() {
		// The launching intent must carry extras; the bitmap is decoded only for non-empty bytes,
		// otherwise mBitmap stays null.
		mMarkupPic = getIntent().getExtras().getByteArray("extra_array_byte");
		if (mMarkupPic != null && mMarkupPic.length > 0) {
			mBitmap = MainAct.decodeByteArray(mMarkupPic);
			mImageView.setImageBitmap(mBitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainAct.currentActivity = null;
		if (pDialog != null) {
			pDialog.dismiss();
		}
		System.gc();
	}

	@Override
	public void onBackPressed() {
		closeScreen();
	}

	/**
	 * Touching the background hides the keyboard; returning false leaves the event unconsumed.
	 */
	private View.OnTouchListener mainlayoutTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (!(v instanceof EditText)) {
				hideKeyboard();
			}
			return false;
		}
	};

	/**
	 * Callback from TwitterShare, and also called directly when the PNG cannot be written. Success
	 * shows a dialog whose OK closes the screen; failure re-enables the buttons.
	 */
	@Override
	public void onShareResult(boolean result) {
		pDialog.hide();
		if (result) {
			showDialog(getString(R.string.text_twitter_post_complete),
					getString(R.string.text_ok), new AlertInfoCallback() {

						@Override
						public void onClick() {
							closeScreen();
						}
					});
		} else {
			setControlsEnable(true, btnCancel, btnLogout, btnOK);
			showDialog(getString(R.string.text_somethingwrong),
					getString(R.string.text_ok), null);
		}
		// The temp file is deleted on success and failure alike.
		File cacheDir = getCacheDir();
		File dest = new File(cacheDir, ConfigLib.TWITTER_FILE_NAME);
		if (dest.exists()) {
			dest.delete();
		}
	}

	@Override
	public void onLogoutTwCallback() {
		closeScreen();
	}

	private View.OnClickListener logoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons are disabled and progress shown before the network check; offline, the
			// dialog's OK re-enables the buttons.
			setControlsEnable(false, btnOK, btnCancel, btnLogout);
			hideKeyboard();
			pDialog.show();
			if (Util.isNetworkAvailable()) {
				logout();
			} else {
				pDialog.hide();
				showDialog(getString(R.string.text_error_network),
						getString(R.string.text_ok), new AlertInfoCallback() {

							@Override
							public void onClick() {
								setControlsEnable(true, btnCancel, btnLogout,
										btnOK);
							}
						});
			}
		}
	};
	private View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setControlsEnable(false, btnOK, btnCancel, btnLogout);
			hideKeyboard();
			// Unlike logout, progress is shown only once the network is known to be up.
			if (Util.isNetworkAvailable()) {
				pDialog.show();
				shareTwitter();
			} else {
				showDialog(getString(R.string.text_error_network),
						getString(R.string.text_ok), new AlertInfoCallback() {

							@Override
							public void onClick() {
								setControlsEnable(true, btnCancel, btnLogout,
										btnOK);
							}
						});
			}
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabling first stops repeated taps while closeScreen broadcasts.
			setControlsEnable(false, btnOK, btnCancel, btnLogout);
			closeScreen();
		}
	};

	@Override
	public void onSelectYesCallback(String message) {
		// Only the network-error dialog opens the Wi-Fi picker; NEW_TASK lets the picker start as
		// its own task.
		if (message.equals(me.getString(R.string.text_error_network))) {
			Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
	}

	@Override
	public void onSelectNoCallback(String message) {

	}

	/**
	 * Post message
	 */
	private void shareTwitter() {
		// valid() returns "" for a blank message and shows the error itself; for example, "  "
		// trims to "", so the else branch hides progress and re-enables the buttons.
		if (!valid().equals("")) {
			// Save tmp file
			File cacheDir = getCacheDir();
			dest = new File(cacheDir, ConfigLib.TWITTER_FILE_NAME);
			try (FileOutputStream out = new FileOutputStream(dest)) {
				// PNG is lossless, so the quality value 90 has no effect.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// Without the picture there is nothing to post: report the share as failed.
				onShareResult(false);
				return;
			}
			// begin share
			TwitterShare twitterShare = new TwitterShare(this, true, true, this);
			twitterShare.postMessageAndImage(dest.getAbsolutePath(), mEditText
					.getText().toString());
		} else {
			pDialog.hide();
			setControlsEnable(true, btnCancel, btnLogout, btnOK);
		}
	}

	/**
	 * Message validation. Message isn't empty
	 * 
	 * @return message of user. If message is empty return ""
	 */
	private String valid() {
		// Trimmed, so a message of only spaces counts as empty.
		String message = mEditText.getText().toString().trim();
		if (Util.isStringEmpty(message)) {
			Util.showError(this, me.getString(R.string.text_alert),
					me.getString(R.string.text_error_edittext_twitter),
					me.getString(R.string.text_ok), R.drawable.ic_launcher);
			message = "";
		}
		return message;
	}

	/**
	 * Show dialog
	 * 
	 * @param msgConfirm
	 *            -message will be shown
	 * @param msgBtn
	 *            -button's string
	 * @param callBack
	 *            -called when the button is clicked
	 */
	private void showDialog(String msgConfirm, String msgBtn,
			AlertInfoCallback callBack) {
		Global.showInfoDialog(this, null, msgConfirm, null, msgBtn, false,
				callBack);
	}

	/**
	 * Logout
	 */
	private void logout() {
		// Both values default to "" when absent and are passed to execute as token then secret.
		String token = mPrefs.getStringValue("OAUTH_TOKEN_KEY",
				"");
		String token_secret = mPrefs.getStringValue(
				"OAUTH_TOKEN_SECRET_KEY", "");
		TwitterLogout twitterLogout = new TwitterLogout(this, this);
		twitterLogout.execute(token, token_secret);
	}
	
	public void closeScreen(){
		hideKeyboard();
		if(MainAct.mFlgEndProccess){
			for(int i=0; i<MainAct.mHistoryView.size() ;i++)
			{
				if(MainAct.mHistoryView.get(i).equals("TwitterLoginActivity"))
				{
					// i-- re-checks the slot the next entry shifted into; e.g. [A,
					// TwitterLoginActivity, TwitterLoginActivity, B] drops both matches, leaving
					// [A, B].
					MainAct.mHistoryView.remove(i--);
				}
			}
			// setPackage keeps the broadcast inside this app; the original picture bytes and
			// CompleteActivity's save flag travel back with it.
			Intent mIntent = new Intent("com.velratro.MainAct");
			mIntent.setPackage(getPackageName());
			mIntent.putExtra("BACK","");
			mIntent.putExtra("extra_array_byte", mMarkupPic);
			mIntent.putExtra(ConfigLib.EXTRA_IS_SAVE,CompleteActivity.isSave);
			sendBroadcast(mIntent);
		}
	}
	
	//Set Enable for control
	private void setControlsEnable(Boolean enabled, View... items) {
		// Varargs let one call switch any set of buttons together.
		for (int i = 0; i < items.length; i++) {
			items[i].setEnabled(enabled);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
