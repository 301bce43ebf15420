/*
 * Posts a message with an image to Twitter for a user whose OAuth token is already stored in
 * Prefs. postMessageAndImage reads the stored screen name, token and secret, and builds the client
 * through TwitterFunction.initTwit. A worker thread then downloads the image if it is remote and
 * hands control back through the Handler, which starts UploadImageAsync with the file path and
 * both tokens. The task uploads the picture, tweets the message with the returned URL and a
 * timestamp, and reports success or failure to the ITwitterShare callback.
 */
package com.velratro.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.velratro.util.Prefs;
import com.velratro.util.ShowLog;

import java.io.File;
import java.util.Calendar;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterShare {

	private Context mContext;
	private Prefs mPrefs;
	private boolean isShowPbDialog;
	private boolean isLocal;
	private Twitter mTwitter;
	private Thread mThread;
	/**
	 * Created with the object, so runnables posted to it run on the looper of the thread that
	 * constructed this TwitterShare; the upload task is started from there.
	 */
	private Handler handler = new Handler();
	private String oauth_token;
	private String oauth_token_secret;
	private String screen_name;
	private String mMessage;
	private ITwitterShare mCallback;

	public TwitterShare(Context context, boolean isShow, boolean isLocal, ITwitterShare callback) {
		mContext = context;
		mPrefs = new Prefs(context);
		isShowPbDialog = isShow;
		this.isLocal = isLocal;
		mCallback = callback;
	}

	/**
	 * Returns true only when a non-empty OAuth token is stored, and caches that token in
	 * oauth_token as a side effect.
	 */
	private boolean checkLogin() {

		oauth_token = mPrefs.getStringValue("OAUTH_TOKEN_KEY", "");

		if (oauth_token == null || oauth_token.equals(""))
			return false;
		else
			return true;
	}

	/**
	 * When no token is stored this returns without starting any work and without calling the
	 * callback; image is a file path when isLocal is true, otherwise it is what
	 * downloadBitmapImage receives.
	 */
	public void postMessageAndImage(final String image, String message) {

		if (checkLogin()) {

			mMessage = message;
			screen_name = mPrefs.getStringValue("SCREENNAME", "");
			oauth_token = mPrefs.getStringValue("OAUTH_TOKEN_KEY", "");
			oauth_token_secret = mPrefs.getStringValue("OAUTH_TOKEN_SECRET_KEY", "");
			mTwitter = TwitterFunction.initTwit(oauth_token, oauth_token_secret);

			mThread = new Thread(new Runnable() {

				@Override
				public void run() {

					// remote images are first downloaded to external storage
					if (isLocal == false) {
						TwitterFunction.downloadBitmapImage(image);
					}

					handler.post(new Runnable() {

						@Override
						public void run() {

							File imageURI = null;

							if (isLocal == false) {
								String path = Environment.getExternalStorageDirectory()
										.getAbsolutePath();
								path = path.toString();
								// For remote images the upload reads back the fixed file
								// twitpic.png in the external storage root.
								imageURI = new File(path, "twitpic.png");
							} else {

								imageURI = new File(image);
							}

							// Parameter order is path, token, secret, matching the params[0..2]
							// indices read in doInBackground.
							new UploadImageAsync().execute(imageURI.getPath(), oauth_token, oauth_token_secret);

						}
					});
				}
			});

			mThread.start();
		}
	}

	private class UploadImageAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			publishProgress(values[0]);
		}

		@Override
		protected String doInBackground(String... params) {
			// A null URL means the upload failed, so no status is posted and null is returned.
			String TwitpicURL = TwitterFunction.postPicture(params[0], params[1],
					params[2]);
			try {
				if (TwitpicURL != null) {

					Calendar now = Calendar.getInstance();
					int day = now.get(Calendar.DAY_OF_MONTH);
					// Calendar.MONTH is zero-based
					int month = now.get(Calendar.MONTH) + 1;
					int year = now.get(Calendar.YEAR);
					int hour = now.get(Calendar.HOUR_OF_DAY);
					int minute = now.get(Calendar.MINUTE);
					int second = now.get(Calendar.SECOND);

					// Fields are not zero-padded, so 9:05:07 is written as 9/5/7.
					String strTime = year + "/" + month + "/" + day + " - " + hour + "/" + minute
							+ "/" + second;

					mTwitter.updateStatus(mMessage + "\n" + TwitpicURL + "\n" + strTime);
				}
			} catch (TwitterException e) {
				ShowLog.showLogError("hairlog", e.toString());
				// A refused status counts as a failed share too.
				TwitpicURL = null;
			}
			return TwitpicURL;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Passes true only when the upload returned a URL and the status update did not throw.
			mCallback.onShareResult(result != null);
		}
	}

}
