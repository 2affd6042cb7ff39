/*
 * Tests the main list screen and holds helpers that other tests reuse: titles reads the trimmed
 * rows from the list's adapter, and pickChallenge goes through the Challenge dialog and returns
 * the intent it started. The controller and the activity are built fresh for each test.
 */
package com.quarevia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity main = controller.get();

	/** Titles as the list shows them. */
	static String[] titles(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.list);
		String[] titles = new String[list.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			// Rows are trimmed, so spaces around a title never affect the checks.
			titles[i] = ((String) list.getAdapter().getItem(i)).trim();
		}
		return titles;
	}

	@Test
	public void listShowsTheTenTricksAndATapOpensOne() {
		String[] titles = titles(main);
		assertEquals(10, titles.length);
		assertEquals("Squaring numbers ending in 5", titles[0]);
		assertEquals("Squaring a number when you know the square of the one before", titles[9]);

		ListView list = (ListView) main.findViewById(R.id.list);
		// getView builds row 3, which performItemClick passes on with position 3 and id 3, as a
		// tap on the fourth row would.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent item = shadowOf(main).getNextStartedActivity();

		assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(3, item.getIntExtra("itemIndex", -1));
		assertEquals(ItemActivity.MAIN_CALLER, item.getStringExtra("caller"));
	}

	/** Presses Challenge and picks one; the interstitial, loaded again on each pause, goes first. */
	static Intent pickChallenge(ActivityController<MainActivity> controller, int item) {
		// A pause and resume leave a freshly loaded interstitial, so the pick below always goes
		// through a show.
		controller.pause().resume();
		controller.get().findViewById(R.id.challenge).performClick();
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("Select a challenge", dialog.getTitle().toString());
		dialog.clickOnItem(item);
		// The stub unloads the ad in show(), so false proves the ad was shown before the challenge
		// started.
		assertFalse(((InterstitialAd) ReflectionHelpers.getField(controller.get(), "mInterstitial")).isLoaded());
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void challengeOffersBothChallengesAndStartsThePick() {
		assertEquals(SimpleChallengeActivity.class.getName(), pickChallenge(controller, 0).getComponent().getClassName());
		// The dialog left over from the first pick is read for its item labels, in order.
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("Number Challenge", dialog.getItems()[0].toString());
		assertEquals("Minute Challenge", dialog.getItems()[1].toString());

		// A second pick on the same controller works because each call reloads the ad first.
		assertEquals(MinuteChallengeActivity.class.getName(), pickChallenge(controller, 1).getComponent().getClassName());
	}
}
