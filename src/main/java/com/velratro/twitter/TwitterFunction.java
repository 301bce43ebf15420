/*
 * Static helpers that talk to Twitter over OAuth 1.0 with HMAC-SHA1 signatures. Signing follows a
 * set order: getOAuthToken fetches a request token, getTwitterToken trades that token and a
 * verifier for an access token, and shareMessageTwitter and logoutTwitter then sign with the
 * access token and secret. Each hand-built call draws a fresh nonce and timestamp, builds a
 * signature base string, signs it with getSignatureToken, and sends the result in an Authorization
 * header. initTwit and postPicture use twitter4j for the same credentials instead, and initTwit
 * keeps its client in a static field. The two download methods fetch images over plain URL
 * connections.
 */
package com.velratro.twitter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Properties;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.PropertyConfiguration;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitterFunction {
	/**
	 * The consumer secret also forms the first half of every HMAC key built below.
	 */
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String TWITPIC_KEY = "YOUR_TWITPIC_API_KEY";

	/**
	 * Preference keys under which login state is stored; TwitterLogout removes the token, token
	 * secret, user id and screen name entries.
	 */
	public static final String KEY_STATUS_LOGINTW = "isTwLogin";
	public static final String OAUTH_TOKEN_KEY = "OAUTH_TOKEN_KEY";
	public static final String OAUTH_TOKEN_SECRET_KEY = "OAUTH_TOKEN_SECRET_KEY";
	public static final String USER_ID_KEY = "USER_ID_KEY";
	public static final String SCREENNAME = "SCREENNAME";

	public static final String URL_REQUEST = "https://api.twitter.com/oauth/request_token";
	public static final String URL_AUTHORIZE = "https://api.twitter.com/oauth/authorize";
	public static final String URL_ACCESS = "https://api.twitter.com/oauth/access_token";
	public static final String URL_UPDATE_STATUS = "https://api.twitter.com/1.1/statuses/update.json";
	public static final String URL_LOGOUT = "https://api.twitter.com/1/account/end_session.json";

	/**
	 * Holds the client from the latest initTwit call; each call replaces it, and every caller
	 * shares it.
	 */
	private static Twitter jtwit;

	/**
	 * Builds a twitter4j client from the app's consumer credentials and the given access token,
	 * and returns null if any step throws.
	 */
	public static Twitter initTwit(String oauth_token,
			String oauth_token_secret) {
		try {
			jtwit = new TwitterFactory().getInstance();

			jtwit.setOAuthConsumer(TwitterFunction.CONSUMER_KEY,
					TwitterFunction.CONSUMER_SECRET);

			AccessToken accessToken = new AccessToken(oauth_token,
					oauth_token_secret);
			jtwit.setOAuthAccessToken(accessToken);
			return jtwit;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fetches an image reached through one redirect: the first response's Location header gives
	 * the real address, which is then opened and decoded.
	 */
	public static Bitmap downloadAvatar(String mUrl) {
		Bitmap bmp = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			URL urln = new URL(mUrl);
			conn = (HttpURLConnection) urln.openConnection();
			// With redirects off, the Location header stays readable; if it is missing,
			// getHeaderField yields null, new URL throws, and the method returns null.
			conn.setInstanceFollowRedirects(false);

			URL secondURL = new URL(conn.getHeaderField("Location"));

			URLConnection con = secondURL.openConnection();
			// In case there is a resource at the Location
			is = con.getInputStream();

			// decodeStream returns null for data it cannot decode, so the caller also gets null in
			// that case.
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();

		} catch (OutOfMemoryError e) {
			Log.e("Util OutOfMemoryError",
					"doInBackground " + e.toString());
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			bmp = null;
		} catch (Exception e) {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			bmp = null;
		}
		return bmp;
	}

	// Save the image at the given URL as twitpic.png in external storage
	public static void downloadBitmapImage(String strURL) {
		try {

			URL url = new URL(strURL);
			InputStream input = url.openStream();

			// Bytes are copied in 2048-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[2048];
			int bytesRead = 0;
			String path = Environment.getExternalStorageDirectory().toString();
			// The file name is fixed, so each call overwrites the previous download in the
			// external storage root.
			File file = new File(path, "twitpic.png");
			OutputStream output = new FileOutputStream(file);
			try {

				while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
					output.write(buffer, 0, bytesRead);
				}
			} finally {
				// Runs even when a write fails, so both streams are closed before the outer catch
				// logs.
				output.close();
				input.close();
			}

		} catch (Exception exception) {
			// Failures are only logged; the method returns nothing, so callers cannot tell a
			// failed download apart from a good one.
			Log.e("Exception", exception.getMessage());
		}

	}

	/**
	 * Computes a keyed MAC over baseString with the named algorithm and returns it Base64-encoded,
	 * or null if the algorithm is unknown or the key is rejected.
	 */
	public static final String getSignatureToken(String baseString,
			String algorithm, String keybyte) {
		// Both key and message are turned to bytes with the platform default charset.
		byte[] keyBytes = (keybyte).getBytes();
		SecretKeySpec signingKey = new SecretKeySpec(keyBytes, algorithm);

		String res = null;
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(signingKey);

			byte[] rawHmac = mac.doFinal(baseString.getBytes());

			res = Base64.encodeToString(rawHmac, Base64.DEFAULT);
			// Base64.DEFAULT ends output with a newline, which is dropped here; an HMAC-SHA1
			// result of 20 bytes encodes to 28 characters plus the newline, so 28 remain.
			res = res.substring(0, res.length() - 1);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Builds a 43-character nonce, each character drawn with SecureRandom from the 62 digits and
	 * letters.
	 */
	public static final String getOauthNonce() {
		final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuffer buffer = new StringBuffer(CHARS);
		StringBuffer sb = new StringBuffer();
		Random r = new SecureRandom();
		final int range = buffer.length();
		for (int i = 0; i < 43; i++)
			sb.append(buffer.charAt(r.nextInt(range)));
		String oauth_nonce = sb.toString();
		return oauth_nonce;
	}

	public static final String getOauthTimestamp() {
		Calendar calendar = Calendar.getInstance();
		// Seconds since the epoch as text, as OAuth requires; for example 1500000000123 ms becomes
		// "1500000000".
		String oauth_timestamp = String.valueOf(calendar.getTimeInMillis() / 1000l);
		return oauth_timestamp;
	}

	/**
	 * Requests an OAuth request token and returns the raw response body on HTTP 200, or null on
	 * any other status or error.
	 */
	public static String getOAuthToken() {
		String jString = null;
		try {
			String oauth_nonce = TwitterFunction.getOauthNonce();
			String oauth_timestamp = TwitterFunction.getOauthTimestamp();
			// The base string is METHOD&encoded-URL&encoded-parameters, and the parameters must be
			// in alphabetical order for the server's signature to match.
			String oauth_signature = "POST&";
			oauth_signature += URLEncoder.encode(URL_REQUEST);
			oauth_signature += "&";
			// Each piece is percent-encoded as a whole, so its own '=' and '&' become %3D and %26;
			// for example "&oauth_version=1.0" becomes "%26oauth_version%3D1.0".
			oauth_signature += URLEncoder
					.encode("oauth_consumer_key=" + CONSUMER_KEY);
			oauth_signature += URLEncoder.encode("&oauth_nonce=" + oauth_nonce);
			oauth_signature += URLEncoder.encode("&oauth_signature_method=HMAC-SHA1");
			oauth_signature += URLEncoder.encode("&oauth_timestamp="
					+ oauth_timestamp);
			oauth_signature += URLEncoder.encode("&oauth_version=1.0");
			// No token secret exists yet, so the key is the consumer secret followed by a bare
			// '&'.
			oauth_signature = TwitterFunction.getSignatureToken(oauth_signature,
					"HmacSHA1", CONSUMER_SECRET + "&");

			// The signature is encoded again because Base64 output can hold '+', '/' and '=',
			// which are not allowed raw in the header value.
			String headerValue = "OAuth oauth_nonce=\"" + oauth_nonce
					+ "\",oauth_signature_method=\"HMAC-SHA1\",oauth_timestamp=\""
					+ oauth_timestamp + "\",oauth_consumer_key=\""
					+ CONSUMER_KEY + "\",oauth_signature=\""
					+ URLEncoder.encode(oauth_signature, "UTF-8")
					+ "\",oauth_version=\"1.0\"";

			HttpPost authorization = new HttpPost(URL_REQUEST);
			authorization.addHeader("Host", "api.twitter.com");
			authorization.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			authorization.addHeader("Authorization", headerValue);

			HttpClient httpClient = new DefaultHttpClient();

			try {
				HttpResponse response = httpClient.execute(authorization);
				StatusLine statusLine = response.getStatusLine();
				Log.e("statusLineREQUEST", statusLine.getReasonPhrase());
				HttpEntity httpEntity = response.getEntity();
				// Only a 200 response yields a body; any other status leaves jString null.
				if (statusLine.getStatusCode() == 200) {
					jString = EntityUtils.toString(httpEntity);
				}
			} catch (Exception e) {
				Log.e("exception", e.getMessage());
				jString = null;
			}
			// Shutting down the connection manager after each request releases the client's
			// connections, since a new client is built per call.
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			jString = null;
			e.printStackTrace();
		}
		return jString;
	}

	/**
	 * Trades a request token and the user's verifier for an access token, returning the raw 200
	 * response body or null.
	 */
	public static String getTwitterToken(String oauth_token,
			String oauth_verifier) {
		String jString = null;
		try {
			String oauth_nonce = TwitterFunction.getOauthNonce();
			String oauth_timestamp = TwitterFunction.getOauthTimestamp();
			String oauth_signature = "POST&";
			oauth_signature += URLEncoder.encode(URL_ACCESS);
			oauth_signature += "&";
			oauth_signature += URLEncoder
					.encode("oauth_consumer_key=" + CONSUMER_KEY);
			oauth_signature += URLEncoder.encode("&oauth_nonce=" + oauth_nonce);
			oauth_signature += URLEncoder
					.encode("&oauth_signature_method=HMAC-SHA1");
			oauth_signature += URLEncoder.encode("&oauth_timestamp="
					+ oauth_timestamp);
			// oauth_token and oauth_verifier sort between oauth_timestamp and oauth_version, which
			// keeps the base string in alphabetical order.
			oauth_signature += URLEncoder.encode("&oauth_token=" + oauth_token);
			oauth_signature += URLEncoder.encode("&oauth_verifier=" + oauth_verifier);
			oauth_signature += URLEncoder.encode("&oauth_version=1.0");
			// The request token's secret is not used here, so the key again ends with a bare '&'.
			oauth_signature = TwitterFunction.getSignatureToken(oauth_signature,
					"HmacSHA1", CONSUMER_SECRET + "&");
			String headerValue = "OAuth oauth_nonce=\"" + oauth_nonce
					+ "\",oauth_signature_method=\"HMAC-SHA1\",oauth_timestamp=\""
					+ oauth_timestamp + "\",oauth_consumer_key=\""
					+ CONSUMER_KEY + "\",oauth_token=\"" + oauth_token
					+ "\",oauth_verifier=\"" + oauth_verifier
					+ "\",oauth_signature=\""
					+ URLEncoder.encode(oauth_signature, "UTF-8")
					+ "\",oauth_version=\"1.0\"";

			HttpPost authorization = new HttpPost(URL_ACCESS);
			authorization.addHeader("Host", "api.twitter.com");
			authorization.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			authorization.addHeader("Authorization", headerValue);

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(authorization);
				StatusLine statusLine = response.getStatusLine();
				Log.e("statusLineACCESS", statusLine.getReasonPhrase());
				HttpEntity httpEntity = response.getEntity();

				if (statusLine.getStatusCode() == 200) {
					jString = EntityUtils.toString(httpEntity);
				}
			} catch (Exception e) {
				Log.e("exception", e.getMessage());
				jString = null;
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			jString = null;
			e.printStackTrace();
		}
		return jString;
	}

	/**
	 * Posts a status update and returns 1 on HTTP 200, -1 on HTTP 401 or any exception, and 0 on
	 * HTTP 403 or any other status.
	 */
	public static int shareMessageTwitter(String message, String oauth_token,
			String oauth_token_secret) {
		int result = 0;
		try {

			String oauth_nonce = TwitterFunction.getOauthNonce();
			String oauth_timestamp = TwitterFunction.getOauthTimestamp();
			// The message percent-encoded as OAuth requires (RFC 3986: a space is %20, '*' is %2A).
			String status = URLEncoder.encode(message, "UTF-8").replace("+", "%20")
					.replace("*", "%2A");
			// The encoded status is encoded once more inside the base string; for example "hi
			// there" becomes "hi%20there" and then "status%3Dhi%2520there".
			String oauth_signature = "POST&";
			oauth_signature += URLEncoder.encode(URL_UPDATE_STATUS);
			oauth_signature += "&";
			oauth_signature += URLEncoder
					.encode("oauth_consumer_key=" + CONSUMER_KEY);
			oauth_signature += URLEncoder.encode("&oauth_nonce=" + oauth_nonce);
			oauth_signature += URLEncoder
					.encode("&oauth_signature_method=HMAC-SHA1");
			oauth_signature += URLEncoder.encode("&oauth_timestamp="
					+ oauth_timestamp);
			oauth_signature += URLEncoder.encode("&oauth_token=" + oauth_token);
			oauth_signature += URLEncoder.encode("&oauth_version=1.0");
			// status sorts after every oauth_ parameter, so it comes last in the base string; the
			// same encoded text is sent in the query string below.
			oauth_signature += URLEncoder.encode("&status=" + status);

			// With an access token in hand, the key is the consumer secret and the token secret
			// joined by '&'.
			oauth_signature = TwitterFunction.getSignatureToken(oauth_signature,
					"HmacSHA1", CONSUMER_SECRET + "&" + oauth_token_secret);
			String headerValue = "OAuth oauth_nonce=\"" + oauth_nonce
					+ "\",oauth_signature_method=\"HMAC-SHA1\",oauth_timestamp=\""
					+ oauth_timestamp + "\",oauth_consumer_key=\""
					+ CONSUMER_KEY + "\",oauth_token=\"" + oauth_token
					+ "\",oauth_signature=\""
					+ URLEncoder.encode(oauth_signature, "UTF-8")
					+ "\",oauth_version=\"1.0\"";

			// The status goes in the query string rather than a body, matching the parameter that
			// was signed.
			HttpPost authorization = new HttpPost(URL_UPDATE_STATUS
					+ "?status=" + status);
			authorization.addHeader("Host", "api.twitter.com");
			authorization.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			authorization.addHeader("Authorization", headerValue);

			HttpClient httpClient = new DefaultHttpClient();

			try {
				HttpResponse response = httpClient.execute(authorization);

				StatusLine statusLine = response.getStatusLine();
				Log.e("statusLineShare", statusLine.getReasonPhrase());
				HttpEntity httpEntity = response.getEntity();
				// Statuses not listed here keep the starting value of 0.
				if (statusLine.getStatusCode() == 200) {
					String jString = EntityUtils.toString(httpEntity);
					result = 1;
					Log.e("jStringTwitter", jString);
				} else if (statusLine.getStatusCode() == 403) {
					result = 0;
				} else if (statusLine.getStatusCode() == 401) {
					result = -1;
				}
			} catch (Exception e) {
				Log.e("exception", e.getMessage());
				result = -1;
			}
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			result = -1;
			Log.e("qwe", e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Signs and posts an end-session request; returns the body on HTTP 200, null on HTTP 403 or
	 * any exception, and an empty string on any other status.
	 */
	public static String logoutTwitter(String oauth_token,
			String oauth_token_secret) {
		String result = "";
		try {

			String oauth_nonce = TwitterFunction.getOauthNonce();
			String oauth_timestamp = TwitterFunction.getOauthTimestamp();
			String oauth_signature = "POST&";
			oauth_signature += URLEncoder.encode(URL_LOGOUT);
			oauth_signature += "&";
			oauth_signature += URLEncoder
					.encode("oauth_consumer_key=" + CONSUMER_KEY);
			oauth_signature += URLEncoder.encode("&oauth_nonce=" + oauth_nonce);
			oauth_signature += URLEncoder
					.encode("&oauth_signature_method=HMAC-SHA1");
			oauth_signature += URLEncoder.encode("&oauth_timestamp="
					+ oauth_timestamp);
			oauth_signature += URLEncoder.encode("&oauth_token=" + oauth_token);
			oauth_signature += URLEncoder.encode("&oauth_version=1.0");

			// The signed parameters are the oauth_ ones only, since this request carries no extra
			// fields.
			oauth_signature = TwitterFunction.getSignatureToken(oauth_signature,
					"HmacSHA1", CONSUMER_SECRET + "&" + oauth_token_secret);
			String headerValue = "OAuth oauth_nonce=\"" + oauth_nonce
					+ "\",oauth_signature_method=\"HMAC-SHA1\",oauth_timestamp=\""
					+ oauth_timestamp + "\",oauth_consumer_key=\""
					+ CONSUMER_KEY + "\",oauth_token=\"" + oauth_token
					+ "\",oauth_signature=\""
					+ URLEncoder.encode(oauth_signature, "UTF-8")
					+ "\",oauth_version=\"1.0\"";

			HttpPost authorization = new HttpPost(URL_LOGOUT);
			authorization.addHeader("Host", "api.twitter.com");
			authorization.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			authorization.addHeader("Authorization", headerValue);

			HttpClient httpClient = new DefaultHttpClient();

			try {
				HttpResponse response = httpClient.execute(authorization);

				StatusLine statusLine = response.getStatusLine();
				Log.e("statusLineLogout", statusLine.getReasonPhrase());
				HttpEntity httpEntity = response.getEntity();
				if (statusLine.getStatusCode() == 200) {
					String jString = EntityUtils.toString(httpEntity);
					result = jString;
					Log.e("jStringLogout", jString);
				} else if (statusLine.getStatusCode() == 403) {
					result = null;
				}
			} catch (Exception e) {
				Log.e("exception", e.getMessage());
				result = null;
			}
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Uploads a local image file to TwitPic through twitter4j and returns the resulting URL with a
	 * leading space, or null on failure.
	 */
	public static String postPicture(String mFilePathImage,
			String access_token, String access_token_secret) {
		String s = null;
		try {
			File file = new File(mFilePathImage);

			MediaProvider mProvider = MediaProvider.TWITPIC;

			Properties props = new Properties();

			// twitter4j's PropertyConfiguration reads these keys to set up the media provider and
			// the OAuth credentials for the upload.
			props.put("media.provider", mProvider);
			props.put("oauth.accessToken", access_token);
			props.put("oauth.accessTokenSecret", access_token_secret);
			props.put("oauth.consumerKey", CONSUMER_KEY);
			props.put("oauth.consumerSecret", CONSUMER_SECRET);
			props.put("media.providerAPIKey", TWITPIC_KEY);

			PropertyConfiguration conf = new PropertyConfiguration(props);

			ImageUploadFactory factory = new ImageUploadFactory(conf);

			ImageUpload upload = factory.getInstance(mProvider);

			try {

				String url = upload.upload(file);

				// The leading space lets the URL be appended straight after other text.
				s = " " + url;
			} catch (OutOfMemoryError e) {
				Log.e("ErrUploadImg", ">>> ERROR while upload image: "
						+ e.toString());
				s = null;
			}
		} catch (TwitterException e) {

		} catch (IllegalArgumentException e) {
			// A TwitterException also leaves s at null, so every failure path returns null.
			s = null;
		}

		return s;
	}
}
