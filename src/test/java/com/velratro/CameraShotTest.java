/*
 * Plays the camera path from the camera screen through the shot and its confirmation to the
 * working photo saved at MainAct.URI_IMAGE. A Robolectric camera shadow hands back a fixed JPEG
 * frame with a red mark, whose position in the result shows how the shot was scaled, turned and
 * mirrored. Back and front cameras are registered before each test. The preview only starts once
 * the test plays the system creating its surface.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;
import com.velratro.view.AnimationRelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** A camera shot becomes the working photo. */
@Config(shadows = CameraShotTest.Lens.class)
public class CameraShotTest extends AppTest {

	/** The device's camera: Robolectric's, but the shutter delivers a real JPEG frame. */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		/**
		 * Static, so the setup can fill it without a handle on the shadow instance Robolectric
		 * makes for each camera.
		 */
		static byte[] frame;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// The shutter fires before the JPEG arrives, in the order a device follows; the raw
			// callback is never called.
			shutter.onShutter();
			jpeg.onPictureTaken(frame, null);
		}
	}

	@Before
	public void backAndFrontCameras() {
		// Id 0 is the back camera and id 1 the front one, the order the app's camera switch moves
		// between.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// A landscape 1600x960 frame with a red mark at its left edge.
		Bitmap frame = photo(1600, 960);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// The mark covers x 0 to 160, a tenth of the width, and y 384 to 576, the middle fifth of
		// the height.
		new Canvas(frame).drawRect(0, 384, 160, 576, red);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 95 keeps the colours close, and the colour checks below allow for the drift JPEG
		// adds.
		frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
		Lens.frame = out.toByteArray();
	}

	/** Opens the camera screen and plays the system creating its preview surface. */
	private Activity openCamera() {
		return preview(tap(R.id.ib_ChangeHairColorByShoot));
	}

	private static Activity preview(Activity camera) {
		SurfaceView preview = camera.findViewById(R.id.preview_view);
		// Calls surfaceCreated on every callback the screen registered, as the system would once
		// the surface exists, then settles so the preview can start.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		AppHost.settle();
		return camera;
	}

	/** Takes the shot, confirms it and returns the working photo. */
	private Bitmap shootAndConfirm() {
		assertEquals(ConfirmCameraShotActivity.class, tap(R.id.shutter_button).getClass());
		// The confirm screen asks for portrait again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals(ViewHairActivity.class, tap(R.id.ibConfirmOk).getClass());
		return BitmapFactory.decodeFile(MainAct.URI_IMAGE);
	}

	@Test
	public void shotIsFramedTurnedAndBecomesTheWorkingPhoto() {
		Activity camera = openCamera();
		assertEquals(CameraShotActivity.class, camera.getClass());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		// The camera screen opens the front camera first.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		// No listed size is a preferred one: the front camera takes its last ones as listed.
		Camera.Parameters front = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT).getParameters();
		assertTrue(front.getSupportedPreviewSizes().contains(front.getPreviewSize()));
		assertTrue(front.getSupportedPictureSizes().contains(front.getPictureSize()));

		// The screen turns to landscape for the camera: MainAct keeps the camera and its history.
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		assertSame(main, AppHost.controller().configurationChange(landscape).get());
		AppHost.settle();
		assertSame(camera, screen());
		// The screen history is unchanged, so the camera is still the top screen.
		assertEquals(Arrays.asList("SplashActivity", "HomeActivity", "CameraShotActivity"), MainAct.mHistoryView);

		tap(R.id.hairstyle1);
		assertEquals(0, MainAct.indexHair);
		tap(R.id.button_hair);
		// The hair button toggles between the style list and the text, one hidden as the other
		// shows.
		assertEquals(View.GONE, camera.findViewById(R.id.rel).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.image_text).getVisibility());
		tap(R.id.button_hair);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.rel).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.image_text).getVisibility());

		tap(R.id.btnSwitchCamera);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
		// Switching opens the back camera and leaves the button usable.
		assertTrue(camera.findViewById(R.id.btnSwitchCamera).isEnabled());

		// 800x480 on a 320-wide screen, turned a quarter clockwise: the hair is on the right,
		// the red mark on top.
		Bitmap shot = shootAndConfirm();
		// Turned clockwise, the left edge becomes the top. The mark, at x 0 to 80 and y 192 to 288
		// in the 800x480 frame, lands at x 191 to 287 and y 0 to 80, which holds the sample
		// (240,40).
		assertEquals(480, shot.getWidth());
		assertEquals(800, shot.getHeight());
		assertDark(shot.getPixel(408, 400));
		assertGrey(shot.getPixel(48, 400));
		assertRed(shot.getPixel(240, 40));
		assertEquals(Arrays.asList("SplashActivity", "HomeActivity", "CameraShotActivity", "ViewHairActivity"),
				MainAct.mHistoryView);
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp")
	public void cancelReturnsToTheCameraAndA720WideScreenGetsAMirrored1280x720() {
		openCamera();
		assertEquals(ConfirmCameraShotActivity.class, tap(R.id.shutter_button).getClass());
		Activity camera = tap(R.id.ibConfirmCancel);
		assertEquals(CameraShotActivity.class, camera.getClass());
		draw(camera.getWindow().getDecorView());
		preview(camera);
		// The camera works again after a cancel and a fresh preview surface.
		Bitmap shot = shootAndConfirm();
		assertEquals(720, shot.getWidth());
		assertEquals(1280, shot.getHeight());
		// Mirroring puts the mark at the bottom instead of the top, so the sample sits 40 pixels
		// above the bottom edge, at the centre.
		assertRed(shot.getPixel(360, 1240));
	}

	/** The style list slides out downwards, and back in from below, by its own height. */
	@Test
	public void styleListSlidesByItsOwnHeight() {
		AnimationRelativeLayout list = openCamera().findViewById(R.id.rel);
		int height = list.getHeight();
		list.hide(true, false);
		float[] out = { slide(list, 0), slide(list, 1) };
		// Visibility is read at once, before any settling.
		int hidden = list.getVisibility();
		list.show(true, true);
		// Lays the list out again at its earlier height, since slide() sizes the animation from
		// the view's own height.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		float[] in = { slide(list, 0), slide(list, 1) };
		// Settles only after sampling, so the slide in can finish and leave the list visible.
		AppHost.settle();

		assertTrue(height > 0);
		assertEquals(0, out[0], 0.5f);
		assertEquals(height, out[1], 0.5f);
		assertEquals(View.GONE, hidden);
		assertEquals(height, in[0], 0.5f);
		assertEquals(0, in[1], 0.5f);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	/** How far down the view's slide has it at this fraction of its length. */
	private static float slide(View view, float fraction) {
		Animation slide = view.getAnimation();
		// The view's size stands for its parent's too, so any distance relative to self or parent
		// resolves. With the start at 0, asking at fraction × duration gives the transform at that
		// point, e.g. the full height at fraction 1 of the slide out.
		slide.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
		slide.setStartTime(0);
		Transformation now = new Transformation();
		slide.getTransformation((long) (fraction * slide.getDuration()), now);
		float[] values = new float[9];
		now.getMatrix().getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	private static void assertRed(int pixel) {
		// Red above 200 and green below 60, to allow for JPEG drift; the pixel's hex value shows
		// in the failure message.
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
	}

	private static void assertGrey(int pixel) {
		// Red and blue within 8 of 128 count as mid grey; green is not checked.
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 128) < 8 && Math.abs(Color.blue(pixel) - 128) < 8);
	}
}
