/*
 * Reports whether the device has a connected Wi-Fi or mobile network by looking up each type's
 * NetworkInfo from ConnectivityManager. Both public methods run the same checks, so they give the
 * same answer for the same network state.
 */
package com.quaravan.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
	public static boolean getNetworkStatus(Context context) {
		if (context == null) {

			// A null context ends the app's own process instead of answering. The final return
			// false is reached only if execution continues past the kill.
			android.os.Process.killProcess(android.os.Process.myPid());

		} else {
			ConnectivityManager conmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifinet = conmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobilenet = conmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Wi-Fi is tried first. When Wi-Fi is available but not connected, a connected mobile
			// network still counts, so either link yields true.
			if (wifinet.isAvailable()) {

				if (wifinet.isConnected()) {
					return true;
				} else if (mobilenet != null && mobilenet.isConnected()) {
					return true;
				} 

			} else if (mobilenet != null && mobilenet.isAvailable()) {

				if (mobilenet.isConnected()) {
					return true;
				} 
			} 

			return false;
		} 

		return false;
	}

	public static boolean getNetworkStatusNoDialog(Context context) {
		if (context == null) {

			android.os.Process.killProcess(android.os.Process.myPid());

		} else {
			ConnectivityManager conmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifinet = conmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobilenet = conmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (wifinet.isAvailable()) {

				if (wifinet.isConnected()) {
					return true;
				} else if (mobilenet != null && mobilenet.isConnected()) {
					return true;
				} 

			} else if (mobilenet != null && mobilenet.isAvailable()) {

				if (mobilenet.isConnected()) {
					return true;
				} 
			} 

			return false;
		} 

		return false;
	}
}
