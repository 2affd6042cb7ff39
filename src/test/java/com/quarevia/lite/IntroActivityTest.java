/*
 * Robolectric tests of the intro screen's buttons, each checked by the intent its press starts, as
 * the activity's shadow records it. The interstitial is read from the private mInterstitial field;
 * with the ad stub, start shows and closes the ad at once, so the MainActivity start that follows
 * is seen within the click.
 */
package com.quarevia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/**
	 * A new, fully set-up intro for each test, as JUnit creates a fresh instance per test method.
	 */
	private final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
	private final ShadowActivity shadow = shadowOf(intro);

	@Test
	public void startLeadsToMainActivityOnceTheInterstitialCloses() {
		intro.findViewById(R.id.goto_lite).performClick();

		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The stub clears loaded in show(), so false here shows the ad went through a show on the
		// way to MainActivity.
		assertFalse(((InterstitialAd) ReflectionHelpers.getField(intro, "mInterstitial")).isLoaded());
	}

	@Test
	public void upgradeMoreAppsAndShareStartTheirIntents() {
		intro.findViewById(R.id.upgrade).performClick();
		Intent upgrade = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
		assertEquals(Uri.parse("market://details?id=com.quarevia"), upgrade.getData());

		intro.findViewById(R.id.apps).performClick();
		assertEquals(Uri.parse("market://search?q=pub:\"Example Studio\""), shadow.getNextStartedActivity().getData());

		intro.findViewById(R.id.share).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share is wrapped in a chooser, so the SEND intent itself is read from the chooser's
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("A very cool Free App - Fun Math Tricks Lite!!", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Please checkout this amazingly cool Free App - Fun Math Tricks Lite!!. @ https://play.google.com/store/apps/details?id=com.quarevia.lite",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
