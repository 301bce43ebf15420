/*
 * Shows a picture handed over in the intent extras with a message field, and lets the user post
 * both through the shared MainAct.facebookDialog, log out, or cancel. onCreate registers this
 * activity as the dialog's listener and onDestroy removes it again. The login, logout and post
 * results come back through the callback methods, which move their work onto the UI thread with
 * runOnUiThread. Each result dismisses the progress dialog, then either turns the matching button
 * back on or leaves through closeScreen. closeScreen hands control back to MainAct by broadcast,
 * and only after onCreate has set MainAct.mFlgEndProccess.
 */
package com.velratro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.velratro.interfaces.IFaceBookLoginCallback;
import com.velratro.libs.ConfigLib;
import com.velratro.util.Global;
import com.velratro.util.ShowLog;
import com.quaravan.libs.NetworkStatus;

import java.io.ByteArrayOutputStream;

public class FacebookActivity extends Activity implements IFaceBookLoginCallback {
	
	private Button btnOK;
	private ImageView imageView;
	private TextView messageEdit;
	private Button btnCancel;
	private Button btnLogout;
	private RelativeLayout mainLayout;
	private Bitmap mBitmap;
	private ImageView titleImgView;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Makes this screen MainAct's current activity; onDestroy sets it back to null.
		MainAct.currentActivity = this;
		btnOK = (Button) findViewById(R.id.button_ok);
		imageView = (ImageView) findViewById(R.id.picture);
		messageEdit = (TextView) findViewById(R.id.message);
		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnLogout = (Button) findViewById(R.id.button_logout);
		mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
		titleImgView = (ImageView) findViewById(R.id.title);

		
		btnOK.setOnClickListener(okListener);
		btnCancel.setOnClickListener(cancelListener);
		btnLogout.setOnClickListener(logoutListener);
		mainLayout.setOnTouchListener(mainlayoutTouch);
		
		// Only the post path shows this non-cancellable dialog. All logout and post callbacks
		// still dismiss it.
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setMessage(getString(R.string.msg_proccessing));
		
		// From here on, results from the shared dialog reach this activity's callbacks until
		// onDestroy clears the listener.
		MainAct.facebookDialog.setListener(this);
		
		titleImgView.setImageResource(R.drawable.img_5_3_1_bg_title);
		

		byte[] mMarkupPic = null;
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// The picture arrives as encoded bytes under "extra_array_byte", the same key
			// closeScreen uses to send it back.
			mMarkupPic = extra.getByteArray("extra_array_byte");
		}
		// A null or empty array leaves mBitmap null and the image view unchanged, so closeScreen
		// later sends no picture.
		if (mMarkupPic != null && mMarkupPic.length > 0) {
			mBitmap = MainAct.decodeByteArray(mMarkupPic);
			imageView.setImageBitmap(mBitmap);
		}
		ShowLog.showLogInfo("dev_one", "Finish onCreate");
		// Set last, because closeScreen does nothing while this flag is false.
		MainAct.mFlgEndProccess = true;
	}
	
	// Logged in
	@Override
	public void onLoginSuccess() {
	}
	// Login fail
	@Override
	public void onLoginFail(String error) {
	}
	
	// Logout success
	@Override
	public void onLogoutSuccess() {
		// A successful logout ends this screen rather than leaving it open while signed out.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pDialog != null) {
					pDialog.dismiss();
				}				
				closeScreen();
				ShowLog.showLogInfo("dev_one", "Logout success");
			}
		});
	}
	
	// Logout fail
	@Override
	public void onLogoutFail(String error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pDialog != null) {
					pDialog.dismiss();
				}
				// Turns the button back on after logoutListener disabled it, so the logout can be
				// tried again.
				btnLogout.setEnabled(true);
				Global.showInfoDialog(FacebookActivity.this, null, getResources().getString(R.string.msg_log_out_fail),
						null, getResources().getString(R.string.text_ok), true, null);
			}
		});
	}
	
	// Post data finished
	@Override
	public void postDataFinished() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pDialog != null) {
					pDialog.dismiss();
				}
				Global.showInfoDialog(FacebookActivity.this, null, getResources().getString(R.string.text_facebook_post_complete),
						null, getResources().getString(R.string.text_ok), true,
						new AlertInfoCallback() {
							
							@Override
							public void onClick() {
								closeScreen();
							}
						});
			}
		});
	}
	// Post data fail
	@Override
	public void postDataFail(String error) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(pDialog != null) {
					pDialog.dismiss();
				}
				// okListener disabled the button for the attempt; enabling it here lets the user
				// post again from the same screen.
				btnOK.setEnabled(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(FacebookActivity.this);
				builder.setMessage("Facebookへの投稿は失敗しました")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							// This button only dismisses the alert; the screen stays open.
							public void onClick(DialogInterface dialog, int id) {
								
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	private View.OnTouchListener mainlayoutTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!(v instanceof EditText)) {
				hideKeyboard();
			}
			// Returning false leaves the touch unconsumed, so the layout's normal touch handling
			// still runs.
			return false;
		}
	};

	private View.OnClickListener logoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			hideKeyboard();
			// Stays disabled until onLogoutFail enables it again; on success the screen closes
			// instead.
			btnLogout.setEnabled(false);
			MainAct.facebookDialog.logoutFaceBook();
			ShowLog.showLogInfo("dev_one", "Finish Logout facebook");
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabled so that repeated taps do not call closeScreen a second time.
			btnCancel.setEnabled(false);
			closeScreen();
			ShowLog.showLogInfo("dev_one", "Finish cancel facebook detail");
		}
	};

	private View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabled for the whole attempt. In this listener, only the no-network dialog and the
			// sign-in turn it back on; a failed post turns it on in postDataFail.
			btnOK.setEnabled(false);
			hideKeyboard();
			// Checks connectivity without a dialog of its own, because the offline case shows its
			// own alert below.
			if (NetworkStatus.getNetworkStatusNoDialog(FacebookActivity.this)) {
				if(MainAct.facebookDialog.checkLogin()) {
					pDialog.show();
					// The posted image is whatever the image view currently shows, taken through
					// its BitmapDrawable; with no picture shown the post fails.
					BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
					Bitmap picture = drawable != null ? drawable.getBitmap() : null;
					// The result arrives later through postDataFinished or postDataFail, which
					// dismiss the progress dialog.
					MainAct.facebookDialog.postMessegeAndImage(MainAct.facebookDialog.pFacebook, messageEdit.getText().toString(), picture);
				} else {
					// Signed out: sign in, and the next tap of OK posts.
					MainAct.facebookDialog.loginFaceBook();
					btnOK.setEnabled(true);
				}

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(FacebookActivity.this);
				builder.setMessage(R.string.msgNoNetwork)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								btnOK.setEnabled(true);
							}
						});
				AlertDialog alert = builder.create();
				alert.show();				
			}
			ShowLog.showLogInfo("dev_one", "Finish action ok");
		}
	};

	@Override
	public void onBackPressed() {
		// Back goes through closeScreen instead of the default finish, so MainAct still receives
		// the picture by broadcast.
		closeScreen();
	}

	/**
	 * Returns to MainAct by broadcast rather than by finishing this activity. MainAct receives the
	 * picture, re-encoded as JPEG at quality 50 (none when this screen got none), together with the
	 * "BACK" marker and the save flag.
	 */
	public void closeScreen() {
		hideKeyboard();
		if (MainAct.mFlgEndProccess) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (mBitmap != null) {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
			}
			Intent i = new Intent("com.velratro.MainAct");
			// setPackage limits delivery to receivers inside this app.
			i.setPackage(getPackageName());
			i.putExtra("BACK", "");
			i.putExtra("extra_array_byte", mBitmap != null ? output.toByteArray() : null);
			// The save flag is read from the static CompleteActivity.isSave at the moment of
			// closing.
			i.putExtra(ConfigLib.EXTRA_IS_SAVE, CompleteActivity.isSave);
			sendBroadcast(i);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the message field's window token, so the keyboard is hidden for the whole window
		// whichever view holds focus.
		imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared references so MainAct and the dialog no longer point at this destroyed
		// activity.
		MainAct.currentActivity = null;
		MainAct.facebookDialog.setListener(null);
	}
}
