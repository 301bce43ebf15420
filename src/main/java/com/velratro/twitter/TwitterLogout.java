/*
 * Logs a user out of Twitter in the background: a progress dialog shows while the end-session
 * request runs, then the stored token, secret, user id and screen name are cleared and the
 * callback fires on the UI thread.
 */
package com.velratro.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.velratro.R;
import com.velratro.util.Prefs;

public class TwitterLogout extends AsyncTask<String , Integer, Void>{
	
	
	private Context context;
	private Prefs mPrefs;
	private ProgressDialog mProgressDialog;
	private TwitterLogoutInterface mCallback;
	public TwitterLogout(Context c,TwitterLogoutInterface mCall){
		this.context = c;
		mPrefs = new Prefs(c);
		mCallback = mCall;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown before the background work starts and dismissed in onPostExecute.
		mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.text_please_wait));
	}

	@Override
	protected Void doInBackground(String... params) {
		// Expects params[0] as the access token and params[1] as its secret; the call's result is
		// ignored.
		TwitterFunction.logoutTwitter(params[0], params[1]);
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		mProgressDialog.dismiss();
		// Stored credentials are removed whatever the server answered.
		mPrefs.removeValue(TwitterFunction.OAUTH_TOKEN_KEY);
		mPrefs.removeValue(TwitterFunction.OAUTH_TOKEN_SECRET_KEY);
		mPrefs.removeValue(TwitterFunction.USER_ID_KEY);
		mPrefs.removeValue(TwitterFunction.SCREENNAME);
		mCallback.onLogoutTwCallback();
		
	}
}
