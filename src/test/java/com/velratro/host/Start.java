package com.velratro.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velratro.MainAct;
import com.velratro.stubs.StubServers;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app (MainAct) in Robolectric as its Android host, with the stand-in servers
 * up, prints the screen it lands on and writes a picture of it to target/start-screen.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		JUnitCore.main(Start.class.getName());
	}

	@Test
	public void start() throws Exception {
		StubServers.start();
		MainAct main = AppHost.launch();
		System.out.println("Screen: " + AppHost.current(main).getClass().getName());
		android.content.Intent next = Shadows.shadowOf(AppHost.current(main)).getNextStartedActivity();
		if (next != null) {
			System.out.println("Also started: " + next.getComponent().getClassName());
		}
		View root = AppHost.current(main).getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
