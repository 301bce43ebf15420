package com.velratro;

import android.app.Application;

import java.util.HashMap;

/**
 * The application object. Instance() is set in onCreate, and putData keeps objects that screens
 * hand to each other.
 */
public class BaseApp extends Application {

	private static BaseApp instance;
	private HashMap<String, Object> mData = new HashMap<String, Object>();

	public static BaseApp Instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void putData(String key, Object value) {
		mData.put(key, value);
	}
}
