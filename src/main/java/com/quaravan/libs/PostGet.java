/*
 * A reusable HTTP helper that builds each request from state held on the instance: a URL made by
 * setUrl from a prefix and a path, request variables, upload file paths, headers and optional
 * basic credentials. post sends the variables and files as a multipart form, and get and getString
 * send the variables as a URL-encoded query. uRL opens a plain URLConnection, and
 * getImageFromServer downloads a bitmap and may shrink it. Callers set the state first and then
 * call one request method. After that they read getIsError, which is turned on by a non-200 status
 * and never turned off by this class.
 */
package com.quaravan.libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostGet {
	private long serialVersionUID = 1L;
	/**
	 * Stays null until setUrl is called; post, get, getString and uRL all read it.
	 */
	private String postUrl = null; // Call Service URL
	/**
	 * The prefix is read only inside setUrl, so changing it later does not alter a URL that is
	 * already set.
	 */
	private String POST_GET_URL = "";
	private String USER = "";
	private String PASSWORD = "";
	/**
	 * Only ever set to true, on a non-200 status or a failed body read, so one instance keeps
	 * reporting an earlier failure.
	 */
	private boolean isError = false; // is there any Error?
	/**
	 * This is the most pixels allowed on the longer side of an image from getImageFromServer.
	 */
	private int SCALE_IMG_WIDTH = 0; // if = 0 ~> don't scale anything
	/**
	 * Each entry becomes a text part for POST and a query pair for GET; setArrayVar can swap in
	 * the caller's own map.
	 */
	private HashMap<String, String> hsVar = new HashMap(); // Array of request
															// variables.
	private HashMap<String, String> hsFile = new HashMap(); // Array of POST
															// files.
	private HashMap<String, String> header = new HashMap(); // Array of request
															// headers.

	private HttpResponse httpPost(String postUrl,
			HashMap<String, String> hsVar, HashMap<String, String> hsFile)
			throws Exception {
		// A new client is made for each request, and credentials are added only when both the user
		// and the password are nonempty.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (credentialsProvider() != null)
			httpClient.setCredentialsProvider(credentialsProvider());
		System.out.println("=======================" + postUrl);
		HttpPost httpPost = new HttpPost(postUrl.trim());
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		// HashMap iteration order decides the part order, so that order is not fixed.
		if (!hsVar.isEmpty()) {
			Set st = hsVar.entrySet();
			Iterator i = st.iterator();
			while (i.hasNext()) {
				Map.Entry item = (Map.Entry) i.next();
				reqEntity.addPart(item.getKey().toString(),
						new StringBody(item.getValue().toString()));
			}
		}

		if (!hsFile.isEmpty()) {
			Set stFile = hsFile.entrySet();
			Iterator iFile = stFile.iterator();
			while (iFile.hasNext()) {
				Map.Entry item = (Map.Entry) iFile.next();
				// The value is a local file path; FileBody reads the file when execute writes the
				// entity.
				File file = new File(item.getValue().toString());
				reqEntity.addPart(item.getKey().toString(), new FileBody(file));
			}
		}
		httpPost.setEntity(reqEntity);
		
		// Headers are applied here only; httpGet does not read this map.
		if(!header.isEmpty()){
			Set stHeader = header.entrySet();
			Iterator iHeader = stHeader.iterator();
			while (iHeader.hasNext()) {
				Map.Entry item = (Map.Entry) iHeader.next();				
				httpPost.setHeader(item.getKey().toString(), item.getValue().toString());
			}
		}
		// The response is returned with its body unread, and the caller must read or consume it.
		HttpResponse response = httpClient.execute(httpPost);
		httpClientCleaner(httpClient);
		return response;
	}

	private HttpResponse httpGet(String getUrl) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setCredentialsProvider(credentialsProvider());
		// Starting with a dummy pair lets every variable be appended with a leading "&" and no
		// first-item case; with no variables the query is just "?1=1", or "&1=1" after a query the
		// URL already has.
		String params = (getUrl.contains("?") ? "&" : "?") + "1=1";

		if (!hsVar.isEmpty()) {
			Set st = hsVar.entrySet();
			Iterator i = st.iterator();
			while (i.hasNext()) {
				Map.Entry item = (Map.Entry) i.next();
				// Keys and values are UTF-8 URL-encoded, so key "q" with value "a b" adds
				// "&q=a+b".
				params += "&" + URLEncoder.encode(item.getKey().toString(), "UTF-8") + "="
						+ URLEncoder.encode(item.getValue().toString(), "UTF-8");
			}
		}

		HttpGet httpGet = new HttpGet(getUrl + params);
		HttpResponse response = httpClient.execute(httpGet);
		httpClientCleaner(httpClient);
		return response;
	}

	/**
	 * This uses no credentials, variables or headers; it returns null after any exception and
	 * leaves isError unchanged.
	 */
	public InputStream httpURL(String getUrl) {
		InputStream inputStream = null;
		try {
			URL urls = new URL(getUrl);
			URLConnection con = urls.openConnection();
			inputStream = con.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * The credentials apply to any host and, with port -1, to any port.
	 */
	private CredentialsProvider credentialsProvider() {
		CredentialsProvider credentialsProvider = null;
		if (USER != null && PASSWORD != null && !USER.equals("")
				&& !PASSWORD.equals("")) {
			credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, -1),
					new UsernamePasswordCredentials(USER, PASSWORD));
		}
		return credentialsProvider;
	}

	/**
	 * This clears interceptors and closes expired pooled connections; it does not shut the
	 * connection manager down.
	 */
	private void httpClientCleaner(DefaultHttpClient httpClient) {
		httpClient.clearRequestInterceptors();
		httpClient.clearResponseInterceptors();
		httpClient.getConnectionManager().closeExpiredConnections();
	}

	/**
	 * Returns null when there is no entity or an exception is thrown; an exception leaves isError
	 * unchanged.
	 */
	public InputStream post() {
		InputStream inp = null;
		try {
			System.out.println(hsVar);
			HttpResponse response = httpPost(this.postUrl, hsVar, hsFile);
			inp = getEntity(response);
			// The body stream is still returned on a non-200 status, so callers can read an error
			// body.
			if (response.getStatusLine().getStatusCode() != 200)
				setIsError(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inp;
	}

	public InputStream get() {
		InputStream inp = null;
		try {
			HttpResponse response = httpGet(this.postUrl);
			inp = getEntity(response);
			if (response.getStatusLine().getStatusCode() != 200)
				setIsError(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inp;
	}

	/**
	 * Goes through httpURL, so a failure gives null and does not set isError.
	 */
	public InputStream uRL() {
		return httpURL(this.postUrl);
	}

	public String getString() {
		String inp = null;
		try {
			HttpResponse response = httpGet(this.postUrl);
			if (response.getStatusLine().getStatusCode() != 200)
				setIsError(true);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				// With the decode below, "50% off%20now" becomes "50%25 off%20now" and then "50%
				// off now"; URLDecoder also turns each "+" into a space.
				inp = convertStreamToString(instream);
				// A "%" that starts no escape is kept as a literal percent sign.
				inp = URLDecoder.decode(inp.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
				entity.consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inp;
	}

	private InputStream getEntity(HttpResponse response) throws Exception {
		InputStream inp = null;
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			inp = entity.getContent();
		}
		return inp;
	}

	/**
	 * Call setPOST_GET_URL first, because the prefix is joined here and not at request time.
	 */
	public void setUrl(String url) {
		this.postUrl = POST_GET_URL + url;
	}

	private void setIsError(boolean b) {
		this.isError = b;
	}

	public boolean getIsError() {
		return this.isError;
	}

	/**
	 * A value of 1 marks the value as a file path to upload, and any other number makes it a
	 * variable; a repeated key replaces the earlier value.
	 */
	public void setVar(String key, String value, int fileOrvar) {
		if (1 == fileOrvar)
			this.hsFile.put(key, value);
		else
			this.hsVar.put(key, value);
	}

	/**
	 * The caller's map itself is stored, so later changes to hs show up in the next request.
	 */
	public void setArrayVar(HashMap<String, String> hs, int fileORvar) {
		if (1 == fileORvar)
			this.hsFile = hs;
		else
			this.hsVar = hs;
	}

	private String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				10240);
		// InputStreamReader without a charset uses the platform default.
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, gets a "\n", so "a\r\nb" becomes "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The text read before the error is still returned, with isError set.
			setIsError(true);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String result = sb.toString();
		return result;
	}

	/**
	 * Returns null for an empty url, a non-200 status, a declared length of 256 KB or more, a
	 * failed request or running out of memory; an unknown length (-1) passes the size check.
	 */
	public Bitmap getImageFromServer(String url) {
		
		Bitmap bitmap = null;
		if (! url.equals("")) {
			try {
				HttpResponse response = httpGet(url);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						// Check Byte of image. If image >= 256 KB ==> don't
						// download
						if (entity.getContentLength() < 256 * 1024) {
							InputStream instream = entity.getContent();
							BufferedInputStream buf = new BufferedInputStream(instream);
							Bitmap decoded;
							try {
								decoded = BitmapFactory.decodeStream(buf);
								// Only images with a side longer than the limit are scaled; a
								// limit of zero or less turns scaling off.
								if (SCALE_IMG_WIDTH > 0
										&& (decoded.getWidth() > SCALE_IMG_WIDTH
										|| decoded.getHeight() > SCALE_IMG_WIDTH)) {
									Log.w("Duclh", url);
									int thumbWidth = 0, thumbHeight = 0;
									// The longer side is set to the limit and the other keeps the
									// ratio by integer division: with a limit of 200, 1000x500
									// becomes 200x100 and 300x900 becomes 66x200; square images
									// take the else branch.
									if (decoded.getWidth() > decoded.getHeight()) {
										thumbWidth = SCALE_IMG_WIDTH;
										thumbHeight = thumbWidth
												* decoded.getHeight()
												/ decoded.getWidth();
									} else {
										thumbHeight = SCALE_IMG_WIDTH;
										thumbWidth = thumbHeight * decoded.getWidth()
												/ decoded.getHeight();
									}
	
									// The last argument, true, asks for filtered scaling.
									bitmap = Bitmap.createScaledBitmap(decoded,
											thumbWidth, thumbHeight, true);
								} else
									bitmap = decoded;
							} catch (java.lang.OutOfMemoryError e) {
								// The stream is closed and the body released before returning
								// null.
								Log.i("Err", "Out of memory error so don't do anythings");
								buf.close();
								entity.consumeContent();
								return null;
							}
							buf.close();
							instream.close();
						}
						// Oversized bodies are consumed here too, so the unread content is
						// released.
						entity.consumeContent();
					}
				} else if (response.getEntity() != null) {
					// On a non-200 status the body is discarded without being read.
					response.getEntity().consumeContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public String getUSER() {
		return USER;
	}

	public void setUSER(String uSER) {
		USER = uSER;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}

	public int getSCALE_IMG_WIDTH() {
		return SCALE_IMG_WIDTH;
	}

	public void setSCALE_IMG_WIDTH(int sCALE_IMG_WIDTH) {
		SCALE_IMG_WIDTH = sCALE_IMG_WIDTH;
	}

	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	public void setSerialVersionUID(long serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public String getPOST_GET_URL() {
		return POST_GET_URL;
	}

	public void setPOST_GET_URL(String pOST_GET_URL) {
		POST_GET_URL = pOST_GET_URL;
	}
	
	/**
	 * Adds or replaces a header, which applies only to POST requests.
	 */
	public void addHeader(String key, String value){
		this.header.put(key, value);
	}

}
