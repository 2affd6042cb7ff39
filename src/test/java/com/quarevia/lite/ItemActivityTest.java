/*
 * Robolectric tests of the trick screen, which loads an English asset page into a WebView. page
 * checks that the last loaded URL lies under the asset root's en folder, opens that asset to prove
 * it exists and returns its file name. The tests cover wrap-around paging, the home button per
 * caller, opening before any list and the page's JavaScript bridge.
 */
package com.quarevia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

	private static final String ASSETS = "file:///android_asset/";

	/** Opens a trick from the list, as a tap on its row does. */
	private ItemActivity fromList(int position) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Unlike open's bare intents, this sets up MainActivity first, so the item screen starts
		// as it does after a tap on the list.
		return open(new Intent(main, ItemActivity.class).putExtra("itemIndex", position).putExtra("caller", ItemActivity.MAIN_CALLER));
	}

	private ItemActivity open(Intent intent) {
		return Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
	}

	/** The page on screen, checked to be an asset that exists. */
	private static String page(ItemActivity item) throws Exception {
		String url = shadowOf((WebView) item.findViewById(R.id.item)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ASSETS + "en/"));
		// open throws when the asset is missing, which fails the test; the stream is closed at
		// once.
		item.getAssets().open(url.substring(ASSETS.length())).close();
		// Skips the root plus "en/", three more characters, e.g. ".../en/00)_Squaring..." gives
		// "00)_Squaring...".
		return url.substring(ASSETS.length() + 3);
	}

	@Test
	public void prevAndNextWrapRound() throws Exception {
		ItemActivity item = fromList(0);
		assertEquals("Fun Math Tricks Lite - Trick 1", item.getTitle().toString());
		assertTrue(page(item).startsWith("00)_Squaring_numbers_ending_in_5"));

		// Prev on trick 1, index 0, wraps round to the last trick, index 9.
		item.findViewById(R.id.prev).performClick();
		assertEquals("Fun Math Tricks Lite - Trick 10", item.getTitle().toString());
		assertTrue(page(item).startsWith("09)_"));

		item.findViewById(R.id.next).performClick();
		assertEquals("Fun Math Tricks Lite - Trick 1", item.getTitle().toString());
		// Next wrote the new index back into the launching intent's itemIndex.
		assertEquals(0, item.getIntent().getIntExtra("itemIndex", -1));
	}

	@Test
	public void homeDependsOnTheCaller() {
		ItemActivity item = fromList(2);
		item.findViewById(R.id.home).performClick();
		// Opened from the list, home just finishes the screen.
		assertTrue(item.isFinishing());

		item = open(new Intent().putExtra("itemIndex", 2).putExtra("caller", ItemActivity.WIDGET_CALLER));
		item.findViewById(R.id.home).performClick();
		// Opened from the widget, home starts MainActivity as well as finishing.
		assertEquals(MainActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		assertTrue(item.isFinishing());

		item = open(new Intent().putExtra("itemIndex", 2));
		// With no caller extra at all, the home button is hidden.
		assertEquals(View.GONE, item.findViewById(R.id.home).getVisibility());
	}

	@Test
	public void withNoListYetItStillLoadsAnExistingPage() throws Exception {
		ItemActivity item = open(new Intent().putExtra("itemIndex", 3).putExtra("caller", ItemActivity.WIDGET_CALLER));

		assertTrue(page(item).startsWith("03)_Multiplying_between_10_and_19"));
		// Opening the page has also filled the App's item list with all ten tricks.
		assertEquals(10, ((App) RuntimeEnvironment.getApplication()).getItemList().size());
	}

	@Test
	public void pagesCanCallShowMessage() throws Exception {
		Object pageObject = shadowOf((WebView) fromList(0).findViewById(R.id.item)).getJavascriptInterface("interface");
		Method showMessage = pageObject.getClass().getMethod("showMessage", String.class);
		assertTrue(showMessage.isAnnotationPresent(JavascriptInterface.class));

		// setAccessible lets reflection call the method even when the interface's class is not
		// public.
		showMessage.setAccessible(true);
		showMessage.invoke(pageObject, "35 x 35 = 1225");
		assertEquals("35 x 35 = 1225", ShadowToast.getTextOfLatestToast());
	}
}
