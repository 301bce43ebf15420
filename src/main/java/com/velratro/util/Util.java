/*
 * Static helpers with no shared state, used across the app. They map hair-style ids to drawable
 * resources, build alert, selection and share dialogs that report choices through callback
 * interfaces, and check network and external storage. Other helpers decode downsampled bitmaps,
 * copy files and read photo orientation from MediaStore or EXIF. The rest clear WebView cookies
 * and read the WebView user agent string.
 */
package com.velratro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.velratro.BaseApp;
import com.velratro.R;
import com.velratro.adapter.ShareDialogAdapter;
import com.velratro.interfaces.IAlertDialogAdapter;
import com.velratro.interfaces.IAlertDialogCallback;
import com.velratro.interfaces.ISelectItemAlertDialogCallback;
import com.velratro.interfaces.ISingleAlertDialogCallback;
import com.velratro.libs.ConfigLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

public class Util {
	/**
	 * @param pValue
	 *            : [Integer],
	 * @param pDefaultValue
	 *            : [Integer]
	 */
	public static int getInt(Integer pValue, Integer pDefaultValue) {
		// If pValue and pDefaultValue are both null, unboxing pDefaultValue throws
		// NullPointerException.
		if (pValue == null) {

			return pDefaultValue;
		} else {

			return pValue.intValue();
		}
	}

	/**
	 * Any position that matches no ConfigLib style constant falls back to the short-style
	 * drawable.
	 */
	public static int getIdImageStyleHair(int position) {
		int id_image_hair = 0;
		switch (position) {
		case ConfigLib.STYLE_ARRANGE:
			id_image_hair = R.drawable.img_3_2_style_arrange;
			break;
		case ConfigLib.STYLE_LONG:
			id_image_hair = R.drawable.img_3_2_style_long;
			break;
		case ConfigLib.STYLE_MEDIUM:
			id_image_hair = R.drawable.img_3_2_style_medium;
			break;
		case ConfigLib.STYLE_BOB:
			id_image_hair = R.drawable.img_3_2_style_bob;
			break;
		case ConfigLib.STYLE_SHORTBOB:
			id_image_hair = R.drawable.img_3_2_style_shortbob;
			break;
		case ConfigLib.STYLE_SHORT:
			id_image_hair = R.drawable.img_3_2_style_short;
			break;		

		default:
			id_image_hair = R.drawable.img_3_2_style_short;
			break;
		}
		return id_image_hair;
	}
	
	
	/**
	 * Same mapping for the camera variants; unknown positions fall back to the short camera
	 * drawable.
	 */
	public static int getIdImageStyleHairCamera(int position) {
		int id_image_hair = 0;
		switch (position) {
		case ConfigLib.STYLE_SHORT_CAMERA:
			id_image_hair = R.drawable.img_3_2_style_short_camera;
			break;
		case ConfigLib.STYLE_SHORTBOB_CAMERA:
			id_image_hair = R.drawable.img_3_2_style_shortbob_camera;
			break;
		case ConfigLib.STYLE_BOB_CAMERA:
			id_image_hair = R.drawable.img_3_2_style_bob_camera;
			break;
		case ConfigLib.STYLE_MEDIUM_CAMERA:
			id_image_hair = R.drawable.img_3_2_style_medium_camera;
			break;
		case ConfigLib.STYLE_LONG_CAMERA:
			id_image_hair = R.drawable.img_3_2_style_long_camera;
			break;
		case ConfigLib.STYLE_ARRANGE_CAMERA:
			id_image_hair = R.drawable.img_3_2_style_arrange_camera;
			break;		

		default:
			id_image_hair = R.drawable.img_3_2_style_short_camera;
			break;
		}
		return id_image_hair;
	}
	
	/**
	 * Returns {width, height} of the activity's default display in pixels.
	 */
	public static int[] getDimensionDevice(Activity activity ) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return new int[] {width,height};
	}
	
	
	/**
	 * Uses the application context from BaseApp.Instance(), so callers need no Context; true only
	 * when an active network exists and is connected.
	 */
	public static boolean isNetworkAvailable() {
		BaseApp app = BaseApp.Instance();
		ConnectivityManager connMgr = (ConnectivityManager) app
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	// Check str null or empty or not
		public static boolean isStringEmpty(String str) {
			// A string of only spaces counts as not empty.
			if (str == null || str.equals("")) {
				return true;
			}
			return false;
		}
		/**
		 * @param basicString
		 *            : the base string, ex: name1:name2:
		 * @param charSplit
		 *            : the split, ex: :
		 * @return array string: result after cut with char split
		 */
		public static String[] cutString(String basicString, String charSplit) {

			// String.split treats charSplit as a regular expression, so characters such as "." or
			// "|" must be escaped, and trailing empty parts are dropped: "name1:name2:" split on
			// ":" gives two elements.
			return basicString.split(charSplit);
		}
		
		
		/**
		 * The single button passes Message back to the callback before closing; dismissing by back
		 * or by touching outside closes without any callback.
		 */
		public static void showAlertDialog(final Context context, final ISingleAlertDialogCallback callback,
				String Title, final String Message, String text, int idIcon) {
			AlertDialog.Builder giveRatingAlert = new AlertDialog.Builder(context);

			giveRatingAlert.setTitle(Title);

			giveRatingAlert.setMessage(Message);

			giveRatingAlert.setCancelable(true);

			giveRatingAlert.setIcon(context.getResources().getDrawable(idIcon));

			giveRatingAlert.setPositiveButton(text, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					callback.onSelectOKCallback(Message);
					dialog.cancel();
				}
			});
			AlertDialog alertm = giveRatingAlert.create();
			alertm.setCanceledOnTouchOutside(true);
			alertm.show();
		}
		
		/**
		 * Same dialog as the single-button alert, but the button only closes it and nothing is
		 * reported.
		 */
		public static void showError(Context context, String Title, final String Message, String text, int idIcon){
			AlertDialog.Builder giveRatingAlert = new AlertDialog.Builder(context);

			giveRatingAlert.setTitle(Title);

			giveRatingAlert.setMessage(Message);

			giveRatingAlert.setCancelable(true);

			giveRatingAlert.setIcon(context.getResources().getDrawable(idIcon));

			giveRatingAlert.setPositiveButton(text, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alertm = giveRatingAlert.create();
			alertm.setCanceledOnTouchOutside(true);
			alertm.show();
		}
		
		/**
		 * leftText labels the positive (yes) button and rightText the negative (no) button; both
		 * hand Message to the callback, while dismissing by back or outside touch calls neither.
		 */
		public static void showAlertDialog(Activity activity, final IAlertDialogCallback callback,
				String Title, final String Message, String leftText, String rightText, int idIcon) {
			AlertDialog.Builder giveRatingAlert = new AlertDialog.Builder(activity);

			giveRatingAlert.setTitle(Title);

			giveRatingAlert.setMessage(Message);

			giveRatingAlert.setCancelable(true);

			giveRatingAlert.setIcon(activity.getResources().getDrawable(idIcon));

			giveRatingAlert.setNegativeButton(rightText,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							callback.onSelectNoCallback(Message);
							dialog.cancel();
						}
					});

			giveRatingAlert.setPositiveButton(leftText, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					callback.onSelectYesCallback(Message);
					dialog.cancel();
				}
			});
			
			AlertDialog alert = giveRatingAlert.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}

		public static void showSelectionAlertDialog(Context mContext,
				String title, final IAlertDialogAdapter mCallback,
				final CharSequence[] items, int icon) {

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					mContext);
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setIcon(mContext.getResources().getDrawable(icon));
			// -1 preselects nothing; tapping an item reports its text and closes the dialog at
			// once.
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int positon) {
							String item = items[positon].toString();
							mCallback.onSelectItem(item);
							dialog.cancel();
						}
					});
			android.app.AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(true);
			ad.show();
		}
		
		public static void showCustomAlertDialog(Activity activity, String title,
				final ISelectItemAlertDialogCallback mCallback,
				int icon) {
			// The labels and arrayIdIcon must stay in the same order, because the adapter pairs
			// them by index and the click handler looks labels up by position.
			final CharSequence[] items = new CharSequence[3];
			items[0] = activity.getString(R.string.text_facebook);
			items[1] = activity.getString(R.string.text_twitter);		
			items[2] = activity.getString(R.string.text_email);
			
			int[] arrayIdIcon = new int[3];
			arrayIdIcon[0] = R.drawable.ic_sharefacebook;
			arrayIdIcon[1] = R.drawable.ic_sharetwitter;		
			arrayIdIcon[2] = R.drawable.ic_email;
			
			ShareDialogAdapter templateAdapter = new ShareDialogAdapter(activity);
			templateAdapter.setData(arrayIdIcon, items);

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					activity);
			builder.setCancelable(true);
			builder.setTitle(title);
			builder.setIcon(icon);
			builder.setSingleChoiceItems(templateAdapter, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int positon) {
							// The callback receives the localized label text, not the position, so
							// it must compare against the same string resources.
							String item = items[positon].toString();
							mCallback.onSelectItemAlertDialogAdapter(item);
							dialog.cancel();
						}
					});
			android.app.AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(true);
			ad.show();
		}

		// EVENT TOAST
		public static void showToast(Context context, String message, int duration) {
			Toast.makeText(context, message, duration).show();
		}
		
		
		/**
		 * Decodes in two passes: the first fills only the size fields without allocating pixels,
		 * and the second decodes with the computed sample size; decodeFile returns null if the
		 * file cannot be decoded.
		 */
		public static Bitmap decodeSampledBitmapFromUri(String url, int reqWidth,
				int reqHeight) {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(url, options);
		}
		
		public static int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// Only the shorter side is used: for 4000x3000 with a request of 800x600, width >
			// height, so round(3000/600) = 5; images already within both limits keep 1.
			if (height > reqHeight || width > reqWidth) {

				if (width > height) {

					inSampleSize = Math.round((float) height / (float) reqHeight);

				} else {

					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
			}
			return inSampleSize;
		}

		// clear cookie web
		public final static void clearCookieWeb(Context context) {
			// Removes every cookie in the WebView cookie store.
			CookieSyncManager cookieSyncMngr = CookieSyncManager
					.createInstance(context);
			cookieSyncMngr.stopSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
		
		/**
		 * Hackish way to get the user agent string without instantiating a WebView
		 * instance.
		 * 
		 * @param context
		 *            Context
		 * @return User agent string
		 */
		public final static String getUserAgentString(Context context) {
			// Builds WebSettings through its hidden constructor with a null WebView; any
			// exception, such as that constructor being absent, falls back to the settings of a
			// newly created WebView.
			try {
				Constructor<WebSettings> constructor = WebSettings.class
						.getDeclaredConstructor(Context.class, WebView.class);
				constructor.setAccessible(true);
				try {
					WebSettings settings = constructor.newInstance(context, null);
					return settings.getUserAgentString();
				} finally {
					// Resets accessibility even when newInstance throws.
					constructor.setAccessible(false);
				}
			} catch (Exception e) {
				return new WebView(context).getSettings().getUserAgentString();
			}
		}
		
		/**
		 * Reads the DATA column for the content Uri; any exception, such as a missing column or
		 * null cursor, falls back to the Uri's own path.
		 */
		public static String getRealPathFromURI(Uri contentUri, Activity activity) {
			String result = "";
			try {

				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.managedQuery(contentUri, proj, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				result = cursor.getString(column_index);

			} catch (Exception e) {
				result = contentUri.getPath();

			}

			return result;
		}
		
		public static boolean isSdPresent() {

			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);

		}
		
		/**
		 * Copies in fixed-size chunks and returns true only if every read and write and both
		 * closes succeed; on IOException it logs and returns false, and a partly written
		 * destination may remain.
		 */
		public static boolean copyFile(File sourceFile, File destinationFile) {

			boolean result = false;
			try {
				FileInputStream source = new FileInputStream(sourceFile);
				try {
					FileOutputStream destination = null;
					try {
						destination = new FileOutputStream(destinationFile);
						byte[] buffer = new byte[143872];
						int nbLecture;

						while ((nbLecture = source.read(buffer)) != -1) {
							destination.write(buffer, 0, nbLecture);
						}
					} finally {
						if (destination != null) {
							destination.close();
						}
					}
				} finally {
					source.close();
				}

				result = true;

			} catch (IOException e) {
				e.printStackTrace();

			}

			return result;
		}
		
		/**
		 * Queries the MediaStore orientation column, which holds degrees.
		 */
		public static int getOrientation(Context context, Uri photoUri) {

			Cursor cursor = context
					.getContentResolver()
					.query(photoUri,
							new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
							null, null, null);

			// Returns -1 unless the query matched exactly one row.
			if (cursor.getCount() != 1) {
				cursor.close();
				return -1;
			}

			cursor.moveToFirst();
			int orientation = cursor
					.getInt(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
			cursor.close();
			return orientation;

		}
		
		/**
		 * Maps the EXIF rotation tag to negative degrees, for example ROTATE_90 gives -90; any
		 * other tag value, a missing tag or an unreadable file gives 0.
		 */
		public static int getOrientation(String photoUri) {
			int degree = 0;
			try {

				ExifInterface exif = new ExifInterface(photoUri);

				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = -90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = -180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = -270;
					break;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return degree;
		} // end getOrientation
}
