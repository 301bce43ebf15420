package com.velratro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.velratro.host.AppTest;
import com.velratro.view.DetectHairView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class HairOutlineTest extends AppTest {

	@Test
	public void explore() {
		ByteArrayOutputStream shot = new ByteArrayOutputStream();
		photo(720, 1280).compress(Bitmap.CompressFormat.JPEG, 95, shot);
		Bundle extras = new Bundle();
		extras.putByteArray("imgByteArr", shot.toByteArray());
		Activity confirm = open("ConfirmCameraShotActivity", extras);
		System.out.println("XX " + confirm + " " + MainAct.mHistoryView);
		ViewHairActivity hair = (ViewHairActivity) tap(R.id.ibConfirmOk);
		System.out.println("XX " + hair + " " + MainAct.mHistoryView);
		DetectHairView v = hair.mDetectFaceView;
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		System.out.println("XX view " + v.getWidth() + "x" + v.getHeight() + " at " + loc[0] + "," + loc[1] + " density " + v.getResources().getDisplayMetrics().density
				+ " decor " + main.getWindow().getDecorView().getWidth() + "x" + main.getWindow().getDecorView().getHeight());
		for (PointF p : v.removePoint) System.out.print("(" + p.x + "," + p.y + ") ");
		System.out.println();
	}
}
