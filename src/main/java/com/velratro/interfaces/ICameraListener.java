/*
 * Listener with one no-argument method, onCameraError, and nothing else.
 */
package com.velratro.interfaces;

public interface ICameraListener {

	public void onCameraError();

}
