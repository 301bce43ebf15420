/*
 * Runs the browser step of a Twitter OAuth login inside a WebView. onCreate splits the
 * request-token response passed in the intent, and initControls loads the authorize page for that
 * token. When a page whose URL holds oauth_verifier finishes loading, a background task trades the
 * verifier for an access token. The token, secret, user id and screen name are saved to Prefs,
 * where ShareDialog's checkTwitter looks for the token. The result reaches onLoginCallback through
 * mCallback, which then broadcasts either the Twitter share screen or a back request to MainAct,
 * both carrying the picture bytes.
 */
package com.velratro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velratro.twitter.TwitterFunction;
import com.velratro.twitter.TwitterInterface;
import com.velratro.util.Prefs;
import com.velratro.util.ShowLog;
import com.velratro.util.Util;

public class TwitterLoginActivity extends Activity implements TwitterInterface {

	/**
	 * Alias for the outer instance, used inside the inner classes.
	 */
	private TwitterLoginActivity me = TwitterLoginActivity.this;

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private ImageView mImageView_twitter_background;

	private Prefs mPrefs;

	private String oauth_token_temp;
	private String oauth_verifier;
	private TwitterInterface mCallback;
	/**
	 * Counts finished pages carrying oauth_verifier, so the token exchange starts only on the
	 * first such page.
	 */
	private short count = 0;
	
	private byte[] mMarkupPic;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login);
		
		// The activity is its own callback unless setmCallback is called again.
		setmCallback(this);
		mPrefs = new Prefs(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The response is cut at "&"; the first 12 and 19 characters are dropped from the
			// first two pieces.
			String[] parts = Util.cutString(bundle.getString("getOAuthToken"), "&");
			oauth_token_temp = parts[0].substring(12);
			String oauth_token_secret_temp = parts[1].substring(19);
			
			mMarkupPic = bundle.getByteArray("extra_array_byte");
			
		}

		initControls();
	}

	/**
	 * Setter to set callback interface
	 * 
	 * @param mCallback
	 */
	public void setmCallback(TwitterInterface mCallback) {
		this.mCallback = mCallback;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initControls() {
		ShowLog.showLogDebug("TwitterLogin", "init controls");
		// Cookies are cleared both here and in onDestroy, so the authorize page starts with no
		// earlier session.
		Util.clearCookieWeb(me);
		mImageView_twitter_background = (ImageView) findViewById(R.id.imageView1_twitter_background);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_loginTwitter);
		mWebView = (WebView) findViewById(R.id.webView1_loginTwitter);

		WebSettings mWebSettings = mWebView.getSettings();
		String ua = Util.getUserAgentString(getApplicationContext());

		// JavaScript is on, and the user agent comes from Util, for the authorize page.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setUserAgentString(ua);

		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new WebClient());

		mWebView.loadUrl("https://api.twitter.com/oauth/authorize?oauth_token="
				+ oauth_token_temp);
	}

	@Override
	public void onLoginCallback(boolean mResult) {
		if (mResult) {
			openScreen();
		} else {
			backScreen();
		}
	}

	private class WebChrome extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mImageView_twitter_background.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			// Activity.setProgress takes 0 to 10000, so the WebView's 0 to 100 is multiplied by
			// 100; for example, 42 becomes 4200.
			me.setProgress(newProgress * 100);
			if (newProgress == 100) {
				mImageView_twitter_background.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	private class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL, so only URLs carrying
			// oauth_verifier load and reach onPageFinished.
			return !url.contains("oauth_verifier");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			if (url.contains("oauth_verifier")) {
				count++;
				if (count == 1) {
					mWebView.setVisibility(View.GONE);
					mImageView_twitter_background.setVisibility(View.VISIBLE);
					// The verifier is taken as the third piece Util.cutString gives when the URL
					// is cut at "=".
					String[] parts = Util.cutString(url, "=");
					oauth_verifier = parts[2].toString();					

					// Passes the request token and verifier to the exchange while the background
					// image hides the WebView.
					new AsyncGetTwitterToken().execute(oauth_token_temp,
							oauth_verifier);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class AsyncGetTwitterToken extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; a null result means the exchange failed.
			String result = TwitterFunction.getTwitterToken(params[0],
					params[1]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				// The response is read as four "&" pieces in this order: token, secret, id, screen
				// name; each loses a fixed-length prefix.
				String[] parts = Util.cutString(result, "&");
				String twitterId = parts[2].substring(8).toString();
				String twitter_access_token = parts[0].substring(12).toString();
				String twitter_access_token_secret = parts[1].substring(19).toString();
				String screenname = parts[3].substring(12).toString();
				mPrefs.putStringValue("OAUTH_TOKEN_KEY", twitter_access_token);
				mPrefs.putStringValue("OAUTH_TOKEN_SECRET_KEY", twitter_access_token_secret);
				mPrefs.putStringValue("USER_ID_KEY", twitterId);
				mPrefs.putStringValue("SCREENNAME", screenname);
				// Prefs are written before the callback, so the share screen opened next finds the
				// token.
				mCallback.onLoginCallback(true);
			} else {
				// On failure, the back broadcast goes out and an unauthorized alert is also shown.
				mCallback.onLoginCallback(false);
				Util.showError(me, me.getString(R.string.text_alert), me.getString(R.string.text_unauthorize), me.getString(R.string.text_close), R.drawable.ic_launcher);
			}
		}
	}

	private void openScreen() {
		// Nothing is broadcast while MainAct.mFlgEndProccess is false, so the login result then
		// leads nowhere.
		if (MainAct.mFlgEndProccess) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.setPackage(getPackageName());
			intent.putExtra("SCREEN", "TwitterShareActivity");
			intent.putExtra("extra_array_byte", mMarkupPic);
			sendBroadcast(intent);
		}
	}

	private void backScreen() {
		if (MainAct.mFlgEndProccess) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.setPackage(getPackageName());
			// Same back request the pickup cancel sends, plus the picture bytes.
			intent.putExtra("BACK", "");
			intent.putExtra("extra_array_byte", mMarkupPic);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity itself; it asks MainAct to go back.
		backScreen();
	}

	@Override
	protected void onDestroy() {
		// Cookies are cleared before super.onDestroy, so the next login starts with no session.
		Util.clearCookieWeb(me);
		System.gc();
		super.onDestroy();
	}
}
