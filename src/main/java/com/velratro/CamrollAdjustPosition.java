/*
 * Lets the user position a camera roll picture under a chosen hair overlay and saves the combined
 * layout as an image. onCreate builds the views, applies the style from MainAct.indexHair passed
 * through Util.getInt with ConfigLib.STYLE_SHORT, and loads the picture from MainAct. Style taps
 * and onSetImageCallback both go through setImage, which writes indexHair. OK saves the image
 * layout's drawing cache, resets MainAct.POINT_DETECT and broadcasts the next screen, while back
 * broadcasts an empty BACK extra.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velratro.interfaces.ISetImageCallback;
import com.velratro.libs.ConfigLib;
import com.velratro.libs.SaveBitmapInternalLib;
import com.velratro.util.Util;
import com.velratro.view.TouchImageView;

import java.util.HashMap;

/**
 * Adjust Camroll Position
 */
public class CamrollAdjustPosition extends Activity implements ISetImageCallback{
	private HorizontalScrollView mHorizontalScrollView;
	private Bitmap mBitmap;
	private LinearLayout mLinearLayout_scroll;
    private RelativeLayout mainLayout;
    private Button btnBack;
    private Button btnOK;
    private RelativeLayout layoutImage;
    private TouchImageView mainImageView;
    private ImageView hairImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_image_camroll);
		initControl();
		setImage(Util.getInt(MainAct.indexHair, ConfigLib.STYLE_SHORT));
		// Loaded after the overlay is set; a null result leaves the main image view unset.
		mBitmap = MainAct.LoadImageCameraRoll();
		if (mBitmap != null) {
			mainImageView.setImageBitmap(mBitmap);
		}
	}
	
	
	private void initControl() {
		
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_hair);
		mLinearLayout_scroll = (LinearLayout) mHorizontalScrollView.findViewById(R.id.linearLayout_hair);
		mainImageView = (TouchImageView) findViewById(R.id.image_main);
		hairImageView = (ImageView) findViewById(R.id.image_hair);
		mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
		 
		btnBack = (Button)findViewById(R.id.adjustActBack);
		btnBack.setOnClickListener(backListener);
		
		btnOK = (Button) findViewById(R.id.adjustActOK);
		btnOK.setOnClickListener(okListener);
		layoutImage = (RelativeLayout) findViewById(R.id.wImg);
		// Enabled here so that okListener can read the composited layout, picture plus hair
		// overlay, through getDrawingCache.
		layoutImage.setDrawingCacheEnabled(true);
		
		ImageView img = (ImageView) findViewById(R.id.hairstyle1);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle2);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle3);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle4);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle5);
		img.setOnClickListener(hairStyleOnClickListener);
		img = (ImageView) findViewById(R.id.hairstyle6);
		img.setOnClickListener(hairStyleOnClickListener);
	}
	
	private View.OnClickListener hairStyleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Same reversed button mapping as the camera screen: hairstyle1 gives 5 and hairstyle6
			// gives 0.
			switch (v.getId()) {
			case R.id.hairstyle1:
				setImage(5);
				break;
			case R.id.hairstyle2:
				setImage(4);
				break;
			case R.id.hairstyle3:
				setImage(3);
				
				break;
			case R.id.hairstyle4:
				setImage(2);
				
				break;
			case R.id.hairstyle5:
				setImage(1);
				
				break;
			case R.id.hairstyle6:
				setImage(0);
				
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener okListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			MainAct.savePathTmp(layoutImage.getDrawingCache(), SaveBitmapInternalLib.extPath,
					CamrollAdjustPosition.this.getApplicationContext(), CamrollAdjustPosition.this);
			// Replaced with an empty map before the next screen is requested.
			MainAct.POINT_DETECT =  new HashMap<>();
			Intent intent = new Intent("com.velratro.MainAct");
			intent.putExtra("SCREEN", "ViewHairActivity");
			sendBroadcast(intent);
		}
	};
	
	public View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent("com.velratro.MainAct");
			intent.putExtra("BACK", "");
			sendBroadcast(intent);
		}
	};
	@Override
	protected void onDestroy() {
		// Views are removed and the bitmap cleared after super.onDestroy; mBitmap is null here
		// when loading returned nothing.
		super.onDestroy();
		// recycle any memory
		mainLayout.removeAllViews();
		MainAct.clearBitmap(mBitmap);
		
	}
	
	@Override
	public void onSetImageCallback(int position) {
		setImage(position);
		
	}
	
	private void setImage(int pos) {
		// Unlike the camera screen, pos is stored unchanged, so pos 1 stores indexHair 1 here but
		// 4 there.
		MainAct.indexHair = pos;
		hairImageView.setImageResource(Util.getIdImageStyleHair(pos));
	}
}
