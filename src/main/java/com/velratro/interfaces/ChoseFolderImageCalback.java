/*
 * Callback that reports a chosen image by its integer position.
 */
package com.velratro.interfaces;

public interface ChoseFolderImageCalback {
	public void afterChoseImage(int pos);
}
