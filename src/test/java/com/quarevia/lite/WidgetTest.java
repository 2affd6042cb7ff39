/*
 * Robolectric tests of the home-screen widget through the AppWidgetManager shadow. placeWidget
 * creates one widget, taps its problem and keeps a copy of the intent started. press then opens
 * WidgetActivity with that intent, checks that its dialog shows the equation, presses a button and
 * checks that the widget got a new problem and that the activity finished.
 */
package com.quarevia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	private int widgetId;
	private Intent tap;

	@Before
	public void placeWidget() {
		widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		// Tapping the widget; a copy of what it starts, as the next update rewrites its extras.
		problemView().performClick();
		tap = new Intent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private TextView problemView() {
		return (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_problem);
	}

	/** Opens WidgetActivity as the widget's tap does and presses one of its dialog's buttons. */
	private WidgetActivity press(int button) {
		WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class, tap).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog message is the tapped msg padded with seven spaces on each side.
		assertEquals("       " + tap.getStringExtra("msg") + "       ", shadowOf(dialog).getMessage().toString());
		// Blanking the text first means the " = ?" check below can only pass if the button redrew
		// the widget.
		problemView().setText("");

		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(problemView().getText().toString().endsWith(" = ?"));
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void widgetShowsAProblemWhoseTapCarriesItsAnswer() {
		String problem = problemView().getText().toString();
		String msg = tap.getStringExtra("msg");
		int lesson = tap.getIntExtra("lesson", -1);

		assertTrue(problem, problem.endsWith(" = ?"));
		// The problem minus its final "?", e.g. "12 x 11 = ", must begin msg.
		assertTrue(msg, msg.startsWith(problem.substring(0, problem.length() - 1)));
		// Cuts " = ?", four characters, to get e.g. "12 x 11", solves it as 132.0, and this must
		// equal exactly the number after " = " in msg.
		assertEquals(ChallengeTest.solve(problem.substring(0, problem.length() - 4)), Double.parseDouble(msg.substring(msg.indexOf(" = ") + 3)), 0);
		// Lessons are trick indices, 0 to 9.
		assertTrue(lesson >= 0 && lesson <= 9);
		assertEquals(widgetId, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(WidgetActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void closeRefreshesTheWidgetAndFinishes() {
		press(AlertDialog.BUTTON_NEGATIVE);
	}

	@Test
	public void viewTrickOpensTheLessonFromTheWidget() {
		Intent item = shadowOf(press(AlertDialog.BUTTON_POSITIVE)).getNextStartedActivity();

		assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
		// View trick opens the same lesson that the widget drew, passed as itemIndex.
		assertEquals(tap.getIntExtra("lesson", -1), item.getIntExtra("itemIndex", -2));
		assertEquals(ItemActivity.WIDGET_CALLER, item.getStringExtra("caller"));
	}
}
