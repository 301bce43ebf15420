/*
 * Covers the launch through SplashActivity to HomeActivity, where the user guide is started only
 * on the first launch. It also covers back navigation along MainAct.mHistoryView, back from home
 * finishing main, screens opened with NO_HISTORY staying out of the history, and, with
 * mFlgEndProccess false, an open request leaving the current screen in place.
 */
package com.velratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velratro.host.AppHost;
import com.velratro.host.AppTest;

import java.util.Arrays;

import org.junit.Test;

/** The launch through the splash, and the way back through MainAct's history. */
public class LaunchTest extends AppTest {

	@Test
	public void launchShowsHomeAndTheGuideOnlyTheFirstTime() {
		assertEquals(HomeActivity.class, screen().getClass());
		assertEquals(Arrays.asList("SplashActivity", "HomeActivity"), MainAct.mHistoryView);
		// The first launch starts TopUserGuideAct from the home screen.
		Intent guide = shadowOf(screen()).getNextStartedActivity();
		assertEquals(TopUserGuideAct.class.getName(), guide.getComponent().getClassName());

		// A second launch in the same test starts no guide.
		MainAct again = AppHost.launch();
		assertEquals(HomeActivity.class, AppHost.current(again).getClass());
		assertNull(shadowOf(AppHost.current(again)).getNextStartedActivity());
	}

	@Test
	public void backReturnsToThePreviousScreenAndEndsTheAppFromHome() {
		assertEquals(AlbumActivity.class, tap(R.id.ib_Album).getClass());
		assertEquals(HomeActivity.class, back().getClass());
		assertEquals(Arrays.asList("SplashActivity", "HomeActivity"), MainAct.mHistoryView);
		// Back from home, with nothing before it but the splash, finishes the activity.
		back();
		assertTrue(main.isFinishing());
	}

	@Test
	public void historyKeepsNoHistoryScreensOutAndTheGateDropsBroadcasts() {
		Bundle noHistory = new Bundle();
		noHistory.putBoolean("NO_HISTORY", true);
		// The extra keeps UserGuideActivity out of the history list.
		assertEquals(UserGuideActivity.class, open("UserGuideActivity", noHistory).getClass());
		assertEquals(Arrays.asList("SplashActivity", "HomeActivity"), MainAct.mHistoryView);

		// With this flag false, the open below leaves UserGuideActivity showing and does not
		// finish main.
		MainAct.mFlgEndProccess = false;
		Activity still = open("ProductIntroductionActivity", null);
		assertEquals(UserGuideActivity.class, still.getClass());
		assertFalse(main.isFinishing());
	}
}
