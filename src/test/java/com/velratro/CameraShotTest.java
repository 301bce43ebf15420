package com.velratro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Config(shadows = CameraShotTest.Lens.class)
public class CameraShotTest extends AppTest {

	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		static byte[] frame;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(frame, null);
		}
	}

	@Test
	public void explore() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		System.out.println("screen " + screen() + " hist " + MainAct.mHistoryView + " dim " + MainAct.screenDimension[0] + "x" + MainAct.screenDimension[1]);
		Activity cam = tap(R.id.ib_ChangeHairColorByShoot);
		System.out.println("screen " + cam + " orient " + main.getRequestedOrientation() + " hist " + MainAct.mHistoryView);
		SurfaceView sv = cam.findViewById(R.id.preview_view);
		System.out.println("callbacks " + shadowOf(sv).getFakeSurfaceHolder().getCallbacks());
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(sv.getHolder());
		}
		AppHost.settle();
		System.out.println("lastOpened " + ShadowCamera.getLastOpenedCameraId() + " shot enabled " + cam.findViewById(R.id.shutter_button).isEnabled());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo(1600, 960).compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
		Lens.frame = out.toByteArray();
		Activity conf = tap(R.id.shutter_button);
		System.out.println("screen " + conf + " orient " + main.getRequestedOrientation() + " hist " + MainAct.mHistoryView);
		Activity again = tap(R.id.ibConfirmCancel);
		System.out.println("screen " + again + " hist " + MainAct.mHistoryView);
	}
}
