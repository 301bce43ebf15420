/*
 * Checks that the how-to and product screens load their pages from the app's bundled assets, that
 * those files exist, and that the first-launch guide closes itself.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.velratro.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The bundled how-to and product pages, and the first-launch guide's close. */
public class WebPagesTest extends AppTest {

	private static String page(Activity screen) {
		// The last URL loaded into the screen's WebView.
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void howToUseShowsTheBundledGuide() throws Exception {
		Activity guide = tap(R.id.ib_HowToUse);
		assertEquals(UserGuideActivity.class, guide.getClass());
		assertEquals("file:///android_asset/HTML/howtouse/index.html", page(guide));
		// AssetManager.open throws an IOException if the file is missing, so this checks that the
		// page is really bundled.
		guide.getAssets().open("HTML/howtouse/index.html").close();

		// Built on its own rather than through MainAct; the close button has to finish it.
		TopUserGuideAct top = Robolectric.buildActivity(TopUserGuideAct.class).setup().get();
		assertEquals("file:///android_asset/HTML/howtouse/index.html", page(top));
		top.findViewById(R.id.im_close).performClick();
		assertTrue(top.isFinishing());
	}

	@Test
	public void productsShowTheBundledProductPage() throws Exception {
		Activity products = tap(R.id.ib_Products);
		assertEquals(ProductIntroductionActivity.class, products.getClass());
		assertEquals("file:///android_asset/HTML/homecare/index.html", page(products));
		products.getAssets().open("HTML/homecare/index.html").close();
	}
}
