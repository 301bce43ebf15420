/*
 * Checks how MakeUpHairAct dyes the hair and what it sends to CompleteActivity. Each test opens
 * the arrange-style outline on a 720 x 1280 photo, picks a dye and a strength, and redraws
 * MakeUpHairView. assertDyed then compares its bitmap at the IN points with the blend that mix
 * works out, and checks that the OUT points stay exactly as in the photo. The same points then
 * check the JPEG handed to CompleteActivity, the dye brought back on return, the reset after a
 * refit, and the frames unlocked by the "frame_count" preference.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velratro.host.AppTest;
import com.velratro.libs.ConfigLib;
import com.velratro.util.Constant;
import com.velratro.util.Prefs;
import com.velratro.view.MakeUpHairView;


import org.junit.Test;

/** The dye inside the fitted outline, its strength and a frame, sent to CompleteActivity. */
public class RecolourTest extends AppTest {

	// In the arrange outline: dark hair at the side of the head, grey above the crown. Outside it:
	// the face, and the background.
	private static final int[][] IN = { { 190, 350 }, { 354, 100 } };
	/**
	 * The face centre and two background corners. assertDyed requires each of them to equal the
	 * photo exactly, so an outline that reached any of them would fail the tests.
	 */
	private static final int[][] OUT = { { 360, 400 }, { 20, 20 }, { 700, 1200 } };

	@Test
	public void dyeStrengthAndFrameGoToCompleteScreen() {
		// Confirms a 720 x 1280 photo, fits the arrange outline to it, and arrives on
		// MakeUpHairAct.
		Activity make = openMakeUp();
		MakeUpHairView hair = hairView(make);
		// photo is deterministic, so this rebuilds the same picture openMakeUp confirmed and
		// serves as the undyed reference.
		Bitmap photo = photo(720, 1280);

		tap(R.id.imgColor1);
		draw(hair);
		// Before the seek bar is touched, the strength is the default 15 out of 255; the tolerance
		// of 2 absorbs rounding in the blend.
		assertDyed(photo, hair.mBitmap, Constant.COLOR_1, 15, 2);
		((SeekBar) make.findViewById(R.id.sbColorAlpha)).setProgress(200);
		draw(hair);
		// Takes a snapshot of the strength-200 result, so the later checks on the sent JPEG
		// compare against exactly this state.
		Bitmap dyed = hair.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		assertDyed(photo, dyed, Constant.COLOR_1, 200, 2);

		tap(R.id.ib_frame);
		tap(R.id.im_frame3);
		// Frame 2, a 40-pixel border, shows over the picture's edge.
		View picture = (View) hair.getParent();
		// The picture is fitted into its view with its aspect kept. For a 360 x 800 view, scale =
		// min(0.5, 0.625) = 0.5, the picture is 360 wide, the left offset is 0 and the sampled x
		// is 5.
		float scale = Math.min(picture.getWidth() / 720f, picture.getHeight() / 1280f);
		int frame = Color.rgb(231, 84, 128);
		// Draws the parent rather than the hair view, so the frame overlay drawn next to it is
		// included.
		assertNear(frame, draw((View) picture.getParent())
				.getPixel((int) ((picture.getWidth() - 720 * scale) / 2 + 5), picture.getHeight() / 2), 12);
		// OK opens CompleteActivity, which receives the picture as JPEG bytes in
		// "extra_array_byte".
		Activity complete = tap(R.id.ib_ok);
		assertSame(CompleteActivity.class, complete.getClass());
		byte[] jpeg = complete.getIntent().getByteArrayExtra("extra_array_byte");
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The sent picture has the photo's own size, not the on-screen size.
		assertEquals(720, sent.getWidth());
		assertEquals(1280, sent.getHeight());
		// (10, 640) lies in the left border and (360, 1270) in the bottom border; a tolerance of
		// 12 covers JPEG loss.
		assertNear(frame, sent.getPixel(10, 640), 12);
		assertNear(frame, sent.getPixel(360, 1270), 12);
		// Inside the outline, the sent picture matches the dyed snapshot.
		for (int[] p : IN) {
			assertNear(dyed.getPixel(p[0], p[1]), sent.getPixel(p[0], p[1]), 12);
		}
		assertNear(photo.getPixel(360, 400), sent.getPixel(360, 400), 12);
		// One framed send has been counted in the "timeless" preferences.
		assertEquals(1, new Prefs(main, "timeless").getIntValue("frame_count", 0));
	}

	@Test
	public void dyeAndStrengthComeBackFromCompleteButNotFromANewFit() {
		Activity make = openMakeUp();
		Bitmap photo = photo(720, 1280);
		// Dye 6 at strength 120.
		tap(R.id.imgColor6);
		((SeekBar) make.findViewById(R.id.sbColorAlpha)).setProgress(120);
		draw(hairView(make));
		Bitmap dyed = hairView(make).mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		assertDyed(photo, dyed, Constant.COLOR_6, 120, 2);

		// Unframed, the picture goes at full JPEG quality.
		byte[] jpeg = tap(R.id.ib_ok).getIntent().getByteArrayExtra("extra_array_byte");
		// The tighter tolerance of 3, against 12 for the framed send, relies on the unframed JPEG
		// losing less.
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		for (int[] p : IN) {
			assertNear(dyed.getPixel(p[0], p[1]), sent.getPixel(p[0], p[1]), 3);
		}

		// Returning from CompleteActivity rebuilds MakeUpHairAct.
		make = tap(R.id.button_complete_back);
		// The strength 120 is restored along with the dye.
		assertEquals(120, ((SeekBar) make.findViewById(R.id.sbColorAlpha)).getProgress());
		draw(hairView(make));
		// sameAs requires the redrawn bitmap to equal the earlier snapshot pixel for pixel.
		assertTrue(dyed.sameAs(hairView(make).mBitmap));

		// Refitting the outline starts the dye over.
		assertSame(ViewHairActivity.class, back().getClass());
		// Confirming the outline again on ViewHairActivity reopens MakeUpHairAct with the strength
		// back at 15.
		make = tap(R.id.btnOK);
		assertEquals(15, ((SeekBar) make.findViewById(R.id.sbColorAlpha)).getProgress());
		draw(hairView(make));
		// No dye at all: the view shows the photo unchanged.
		assertTrue(photo.sameAs(hairView(make).mBitmap));
	}

	@Test
	public void framesFourAndFiveOpenAfterFiveAndTenUses() {
		// f3 and f4 are the colours read from the overlay once frames 4 and 5 are shown.
		int f3 = Color.rgb(46, 139, 139), f4 = Color.rgb(106, 61, 154);
		// Each row holds a use count, the colour expected after tapping frame 4, and the colour
		// expected after tapping frame 5; 0 means no overlay. At 5 and 9 uses, tapping frame 5
		// leaves frame 4's colour showing, and only at 10 does frame 5 appear.
		int[][] shown = { { 4, 0, 0 }, { 5, f3, f3 }, { 9, f3, f3 }, { 10, f3, f4 } };
		Activity make = openMakeUp();
		for (int[] uses : shown) {
			// The count is stored before MakeUpHairAct is reopened for that row.
			new Prefs(main, "timeless").putIntValue("frame_count", uses[0]);
			make = open("MakeUpHairAct", null);
			tap(R.id.ib_frame);
			tap(R.id.im_frame4);
			assertEquals("frame 4 at " + uses[0], uses[1], frame(make));
			tap(R.id.im_frame5);
			assertEquals("frame 5 at " + uses[0], uses[2], frame(make));
		}
	}

	/** The fitted outline is the arrange style on a 720 x 1280 photo from the camera. */
	private MakeUpHairAct openMakeUp() {
		// The IN and OUT points were chosen for the arrange outline, so this style must be set
		// before the shot is confirmed.
		MainAct.indexHair = ConfigLib.STYLE_ARRANGE;
		confirmShot(photo(720, 1280));
		return (MakeUpHairAct) tap(R.id.btnOK);
	}

	private static MakeUpHairView hairView(Activity make) {
		// The hair view is the first child of the lnImage container.
		return (MakeUpHairView) ((FrameLayout) make.findViewById(R.id.lnImage)).getChildAt(0);
	}

	/** The frame colour shown over the picture, 0 for none. */
	private static int frame(Activity make) {
		BitmapDrawable frame = (BitmapDrawable) ((ImageView) make.findViewById(R.id.im_frame)).getDrawable();
		// Samples (5, 5), a corner pixel of the overlay bitmap, which lies in the border of the
		// frames used here.
		return frame == null ? 0 : frame.getBitmap().getPixel(5, 5);
	}

	/** The dye at this strength (of 255) over the photo inside the outline, nothing outside. */
	private static void assertDyed(Bitmap photo, Bitmap shown, int dye, int alpha, int tolerance) {
		// The expected colour blends each channel from the photo towards the dye by alpha/255.
		for (int[] p : IN) {
			int was = photo.getPixel(p[0], p[1]);
			int blend = Color.rgb(mix(Color.red(was), Color.red(dye), alpha),
					mix(Color.green(was), Color.green(dye), alpha), mix(Color.blue(was), Color.blue(dye), alpha));
			assertNear(blend, shown.getPixel(p[0], p[1]), tolerance);
		}
		// Outside the outline, equality is exact with no tolerance.
		for (int[] p : OUT) {
			assertEquals(photo.getPixel(p[0], p[1]), shown.getPixel(p[0], p[1]));
		}
	}

	private static int mix(int from, int to, int alpha) {
		// Integer arithmetic truncates toward zero. mix(60, 255, 200) = 60 + 195*200/255 = 60 +
		// 152 = 212, and mix(128, 0, 15) = 128 + (-1920/255) = 128 - 7 = 121.
		return from + (to - from) * alpha / 255;
	}
}
