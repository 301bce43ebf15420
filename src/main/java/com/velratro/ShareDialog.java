/*
 * Dialog that offers three ways to share a marked-up picture held as bytes: Facebook, Twitter or
 * email. Each button goes through openPostScreen, which checks the network and then either starts
 * a login or sends a package-limited broadcast asking MainAct for the matching share screen,
 * passing the bytes along. The dialog dismisses itself afterwards on every path. onCreate loads
 * the saved Facebook token into a new static MainAct.facebookDialog, and that object's success
 * callback opens the Facebook screen. A stored token counts as a Twitter login; without one, a
 * background task fetches a request token first.
 */
package com.velratro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.velratro.interfaces.IFaceBookLoginCallback;
import com.velratro.libs.FacebookDialog;
import com.velratro.twitter.TwitterFunction;
import com.velratro.util.Global;
import com.velratro.util.Prefs;
import com.velratro.util.Util;

import java.io.File;
import java.io.FileOutputStream;

public class ShareDialog extends Dialog {
	private Context mContext;
	private Button btnFacebook, btnClose, btntwitter, btnEmail;
	/**
	 * Email attachment target; saveBitmapTemp always reassigns it, so a file set through
	 * setDirection is replaced before sendEmail uses it.
	 */
	private File file;
	private Prefs mPrefs;
	/**
	 * Encoded picture bytes: decoded only for email and passed unchanged to the Facebook and
	 * Twitter screens.
	 */
	private byte[] mMarkupPic;

	public ShareDialog(Context context, int theme, byte[] markupPic) {
		super(context, theme);
		mContext = context;
		mPrefs = new Prefs(context);
		mMarkupPic = markupPic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		btnFacebook = (Button) findViewById(R.id.btnFacebook);
		btnClose = (Button) findViewById(R.id.btnCloseMenuShare);
		btntwitter = (Button) findViewById(R.id.btnTwitter);
		btnEmail = (Button) findViewById(R.id.btnEmail);

		btnFacebook.setOnClickListener(facebookListener);
		btnClose.setOnClickListener(closeListener);
		btntwitter.setOnClickListener(twitterListener);
		btnEmail.setOnClickListener(emailListener);
		
		// login facebook
		SharedPreferences prefs = mContext.getSharedPreferences("com.velratro", Context.MODE_PRIVATE);
		String access_token = prefs.getString("access_token", "");
		Long access_expires = prefs.getLong("access_expires", 0);
		MainAct.facebookDialog = null;
		// A new FacebookDialog replaces any earlier static instance each time the dialog is
		// created; keys that were never saved fall back to the defaults given above.
		MainAct.facebookDialog = new FacebookDialog();
		MainAct.facebookDialog.setListener(facebookLoginCallback);
		MainAct.facebookDialog.pFacebook.setAccessToken(access_token);
		MainAct.facebookDialog.pFacebook.setAccessExpires(access_expires);
	}

	/**
	 * ACTION_SENDTO with a bare "mailto:" limits the chooser to email apps. The attachment is the
	 * temp file written just before; if it cannot be written, a message shows instead.
	 */
	private void sendEmail() {
		if (!saveBitmapTemp()) {
			Global.showMessage(R.string.text_somethingwrong, mContext);
			return;
		}
		// Uri.fromFile gives a file URI pointing at the copy on external storage.
		Uri pngUri = Uri.fromFile(file);
		Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:";
		Uri uri = Uri.parse(uriText);
		intentEmail.setData(uri);
		intentEmail.putExtra(
				android.content.Intent.EXTRA_EMAIL,
				new String[] { "user@mail.example" });
		intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "test");
		intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, "attach ko dc");
		intentEmail.putExtra(Intent.EXTRA_STREAM, pngUri);
		mContext.startActivity(Intent.createChooser(intentEmail,
				mContext.getString(R.string.app_name)));
	}

	public void setDirection(File file) {
		this.file = file;
	}

	/**
	 * Overwrites temp.png at the external storage root on every call. PNG is lossless, so the
	 * quality value 90 is ignored. Write errors are printed and answered with false.
	 */
	private boolean saveBitmapTemp() {
		File sd = Environment.getExternalStorageDirectory();
		file = new File(sd, "temp.png");
		
		// If decoding yields null, compress throws, and the catch turns that into a false return.
		Bitmap mBitmap = MainAct.decodeByteArray(mMarkupPic);
		boolean saved = false;
		// try-with-resources closes the stream even when compress throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bitmap can be recycled once written, because mMarkupPic stays the source for later
		// calls.
		if(mBitmap != null) {
			mBitmap.recycle();
		}
		return saved;
	}

	private void openPostScreen(final String kindScreen) {
		// Offline, no share path runs; an alert with an OK button that does nothing is shown
		// instead.
		if (Util.isNetworkAvailable()) {
			if ("FACE_BOOK".equals(kindScreen)) {
				// Not logged in: start the login and let onLoginSuccess open the share screen
				// later.
				if (!MainAct.facebookDialog.checkLogin()) {
					MainAct.facebookDialog.loginFaceBook();
				} else {
					openFacebookScreen();
				}
			} else if ("TWITTER".equals(kindScreen)) {
				if (!checkTwitter()) {
					loginTw();
				} else {
					openTwitterScreen();
				}
			} else if ("EMAIL".equals(kindScreen)) {
				sendEmail();
			}

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.msgNoNetwork)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Runs on every path, so the dialog closes whether a screen opened, a login started or the
		// offline alert was shown.
		dismiss();
	}

	private void openTwitterScreen() {
		// Nothing is sent while MainAct.mFlgEndProccess is false.
		if (MainAct.mFlgEndProccess) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("SCREEN", "TwitterShareActivity");
			intent.putExtra("extra_array_byte", mMarkupPic);			
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Of these events, only login success leads to any action.
	 */
	private IFaceBookLoginCallback facebookLoginCallback = new IFaceBookLoginCallback() {
		
		@Override
		public void postDataFinished() {
		}
		
		@Override
		public void postDataFail(String error) {
		}
		
		@Override
		public void onLogoutSuccess() {
		}
		
		@Override
		public void onLogoutFail(String error) {
		}
		
		@Override
		public void onLoginSuccess() {
			openFacebookScreen();
		}
		
		@Override
		public void onLoginFail(String error) {
		}
	};
	
	public void openFacebookScreen() {
		if (MainAct.mFlgEndProccess) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("SCREEN", "FacebookActivity");
			intent.putExtra("extra_array_byte", mMarkupPic);
			mContext.sendBroadcast(intent);
		}
	}

	private boolean checkTwitter() {
		// A non-empty OAUTH_TOKEN_KEY counts as logged in; TwitterLoginActivity writes it after a
		// completed login.
		return !(mPrefs.getStringValue("OAUTH_TOKEN_KEY", "")
				.equals(""));
	}

	/**
	 * Fetches a request token off the UI thread behind a progress dialog, then asks MainAct for
	 * TwitterLoginActivity with the raw response and the picture bytes; a null response shows an
	 * unauthorized alert instead.
	 */
	private class TwitterGetTempToken extends AsyncTask<Void, Integer, String> {
		private ProgressDialog mProgressDialog;

		public TwitterGetTempToken() {
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.text_please_wait));
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			publishProgress(new Integer[] { values[0] });
		}

		@Override
		protected String doInBackground(Void... params) {
			String jString = TwitterFunction.getOAuthToken();
			return jString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result != null) {
				if (MainAct.mFlgEndProccess) {
					Intent intent = new Intent("com.velratro.MainAct");
					intent.setPackage(mContext.getPackageName());
					intent.putExtra("SCREEN", "TwitterLoginActivity");
					intent.putExtra("getOAuthToken", result);
					intent.putExtra("extra_array_byte", mMarkupPic);
					mContext.sendBroadcast(intent);
				}
			} else {
				Util.showError(
						mContext,
						mContext.getString(R.string.text_alert),
						mContext.getString(R.string.text_unauthorize),
						mContext.getString(R.string.text_close), R.drawable.ic_launcher);
			}
		}
	}

	private void loginTw() {
		TwitterGetTempToken task = new TwitterGetTempToken();
		task.execute();
	}

	private View.OnClickListener facebookListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 openPostScreen("FACE_BOOK");
			
		}
	};

	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private View.OnClickListener twitterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openPostScreen("TWITTER");
		}
	};

	private View.OnClickListener emailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openPostScreen("EMAIL");

		}
	};
}
