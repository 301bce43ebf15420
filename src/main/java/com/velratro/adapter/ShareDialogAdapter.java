/*
 * Shows a list of share options, each an image resource with a text label, in reused
 * ShareDialogItemView rows. Both arrays come from setData, which has to be called before the list
 * asks for getCount, and each row reads the two arrays at the same index.
 */
package com.velratro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velratro.view.ShareDialogItemView;

public class ShareDialogAdapter extends BaseAdapter {

	private Context mContext;
	private CharSequence[] text;
	private int[] image;

	public ShareDialogAdapter(Context c){
		mContext = c;
		
	}
	
	
	public void setData(int[] _image, CharSequence[] _text){
		setImage(_image);
		setText(_text);
	}
	
	
	
	private void setImage(int[] img){
		this.image = img;
	}

	private void setText(CharSequence[] txt){
		this.text = txt;
	}
	
	@Override
	public int getCount() {
		// The item count comes from the image array alone, so the text array has to be at least as
		// long.
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, instead of an entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View datarowView, ViewGroup parent) {
		View datarow = datarowView;
		
		if(datarow == null){
			datarow = new ShareDialogItemView(mContext);
		}
		
		ImageView mImageView = ((ShareDialogItemView) datarow).mImageView;
		TextView mTextView = ((ShareDialogItemView) datarow).mTextView;
		
		// While no labels are set, rows are returned without being bound.
		if (text!=null) {
			
			if(mImageView!=null) { // guard against a missing image view
				
				
				// The icon is set as the view's background rather than as its image content.
				mImageView.setBackgroundResource(image[position]);
				mTextView.setText(text[position]);

				
			}
			
			
		}
		
		return datarow;
	}

}
