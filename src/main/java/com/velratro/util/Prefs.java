/*
 * Wraps one SharedPreferences file opened in private mode. Reads return the given default when a
 * key is absent, and each put or remove is committed at once.
 */
package com.velratro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velratro.libs.ConfigLib;

/**
 * Named SharedPreferences; without a name the "temporary" file is used.
 */
public class Prefs {

	private SharedPreferences mPrefs;

	public Prefs(Context context) {
		// Without a name, the file named by ConfigLib.SHAREREFERENCE_TEMPORARY is used.
		this(context, ConfigLib.SHAREREFERENCE_TEMPORARY);
	}

	public Prefs(Context context, String name) {
		mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void putStringValue(String key, String value) {
		// commit() writes on the calling thread before returning; its boolean result is not
		// checked.
		mPrefs.edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void putIntValue(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public void removeValue(String key) {
		mPrefs.edit().remove(key).commit();
	}
}
