/*
 * Callback that receives the integer position of a clicked item.
 */
package com.velratro.interfaces;

public interface OnClickItemImagesAdapterCallback {
	public void onClickItem(int pos);
}
