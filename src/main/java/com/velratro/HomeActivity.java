/*
 * Home screen with five image buttons. The product, guide, camera, album and camera-roll buttons
 * do not start activities themselves. Each broadcasts to MainAct with a "SCREEN" extra that names
 * the screen to open. The camera and camera-roll buttons first reset MainAct.indexHair to the
 * short style. On the first launch it records a "first_time" preference and starts
 * TopUserGuideAct, and onDestroy hands every image view to MainAct.recycle.
 */
package com.velratro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velratro.libs.ConfigLib;
import com.velratro.util.Prefs;
import com.velratro.view.ConsApp;

import java.util.HashMap;

public class HomeActivity extends Activity {

	private ImageView btnHowToUse; // Cách sử dụng
	private ImageView btnPhotoLibrary; // Thư viện ảnh
	private ImageView btnProducts; // Danh sách sản phẩm (Mục lục)
	private ImageView mImageButton_album;
	private ImageView mImageButton_starCamera;

	private View.OnClickListener productsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent("com.velratro.MainAct");
			// setPackage keeps the broadcast inside this app; every listener here builds the same
			// kind of intent with a different SCREEN value.
			i.setPackage(getPackageName());
			i.putExtra("SCREEN", "ProductIntroductionActivity");
			sendBroadcast(i);
		}
	};

	private View.OnClickListener howToUseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent("com.velratro.MainAct");
			i.setPackage(getPackageName());
			i.putExtra("SCREEN", "UserGuideActivity");
			sendBroadcast(i);
		}
	};

	private View.OnClickListener startCameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets the static hair style to short before the camera opens, replacing whatever an
			// earlier screen left there.
			MainAct.indexHair = ConfigLib.STYLE_SHORT;
			Intent i = new Intent("com.velratro.MainAct");
			i.setPackage(getPackageName());
			i.putExtra("SCREEN", "CameraShotActivity");
			sendBroadcast(i);
		}
	};

	/** Open the album */
	private View.OnClickListener startAlbumListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent("com.velratro.MainAct");
			i.setPackage(getPackageName());
			i.putExtra("SCREEN", "AlbumActivity");
			sendBroadcast(i);
		}
	};

	private View.OnClickListener selectPhotoCameraroll = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MainAct.indexHair = ConfigLib.STYLE_SHORT;
			Intent i = new Intent("com.velratro.MainAct");
			i.setPackage(getPackageName());
			i.putExtra("SCREEN", "AlbumImageActivity");
			sendBroadcast(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new ConsApp(this);
		setContentView(R.layout.activity_home);
		// Each time the home screen is created, MainAct.POINT_DETECT is replaced with a new empty
		// map.
		MainAct.POINT_DETECT = new HashMap<>();

		final Prefs prefs = new Prefs(this, "timeless");

		// Show the user guide on first launch
		if (prefs.getStringValue("first_time", null) == null) {
			// A null value means the key was never written in the "timeless" preferences. The
			// value is stored before the guide starts, so the guide shows only once unless the
			// app's data is cleared.
			prefs.putStringValue("first_time", "ok");

			final Intent intent = new Intent(this, TopUserGuideAct.class);
			startActivity(intent);
		}

		btnProducts = (ImageView) findViewById(R.id.ib_Products);
		btnHowToUse = (ImageView) findViewById(R.id.ib_HowToUse);
		mImageButton_starCamera = (ImageView) findViewById(R.id.ib_ChangeHairColorByShoot);
		btnPhotoLibrary = (ImageView) findViewById(R.id.ib_ChangeHairColorByCamera);
		mImageButton_album = (ImageView) findViewById(R.id.ib_Album);

		btnProducts.setOnClickListener(productsListener);
		btnHowToUse.setOnClickListener(howToUseListener);
		mImageButton_starCamera.setOnClickListener(startCameraListener);
		mImageButton_album.setOnClickListener(startAlbumListener);
		btnPhotoLibrary.setOnClickListener(selectPhotoCameraroll);
	}

	@Override
	protected void onDestroy() {
		// Each image view is recycled before super.onDestroy, including the header logo, which is
		// looked up by id because no field holds it.
		MainAct.recycle(btnHowToUse);
		MainAct.recycle(btnPhotoLibrary);
		MainAct.recycle(btnProducts);
		MainAct.recycle(mImageButton_album);
		MainAct.recycle(mImageButton_starCamera);
		MainAct.recycle(((ImageView) findViewById(R.id.im_logo_header)));
		super.onDestroy();
	}
}
