package com.velratro.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.velratro.MainAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;

/** A test that starts the app at MainAct, as a person does, and moves through its screens. */
@RunWith(HostRunner.class)
public abstract class AppTest {

	protected MainAct main;

	@Before
	public void launchApp() {
		main = AppHost.launch();
	}

	/** The screen MainAct shows now. */
	protected Activity screen() {
		return AppHost.current(main);
	}

	protected Activity open(String screen, Bundle extras) {
		return AppHost.open(main, screen, extras);
	}

	protected Activity back() {
		return AppHost.back(main);
	}

	/** Taps the view with this id on the current screen and lets the app respond. */
	protected Activity tap(int id) {
		screen().findViewById(id).performClick();
		AppHost.settle();
		return screen();
	}

	/** Draws a view as the screen would, and returns what it shows. */
	protected static Bitmap draw(View view) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown;
	}

	/**
	 * A portrait photo: grey background, a skin-coloured face in the middle and dark hair above
	 * it.
	 */
	protected static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(128, 128, 128));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(60, 40, 30));
		canvas.drawOval(width * 0.2f, height * 0.1f, width * 0.8f, height * 0.6f, paint);
		paint.setColor(Color.rgb(230, 190, 160));
		canvas.drawOval(width * 0.3f, height * 0.25f, width * 0.7f, height * 0.6f, paint);
		return photo;
	}

	/** Writes a photo as a JPEG file. */
	protected static File jpeg(Bitmap photo, File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}
}
