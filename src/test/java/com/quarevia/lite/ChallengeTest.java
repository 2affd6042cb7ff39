/*
 * Robolectric tests of the number and minute challenges, driven as a user would: start goes
 * through MainActivity's Challenge dialog, answer types the right result or nothing, and dialog
 * reads and presses the result dialog. timeOut posts a what=0 message to the activity's private
 * handler field, so tests decide when time runs out instead of waiting for a timer.
 */
package com.quarevia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	/**
	 * Set by start and destroyed after each test, so every test must call start first.
	 */
	private ActivityController<? extends Activity> challenge;

	/** Starts a challenge the way the program does: from the list's Challenge button. */
	private Activity start(int pick, Class<? extends Activity> type) {
		Intent intent = MainActivityTest.pickChallenge(Robolectric.buildActivity(MainActivity.class).setup(), pick);
		challenge = Robolectric.buildActivity(type, intent).setup();
		return challenge.get();
	}

	@After
	public void stopTimer() {
		// One test destroys its screen itself, so destroy runs only on a screen still alive.
		if (!challenge.get().isDestroyed()) challenge.destroy();
	}

	/** Works out "a x b" or "a / b". */
	static double solve(String problem) {
		// Expects three space-separated tokens: "12 x 11" gives 132.0 and "9 / 2" gives 4.5; any
		// operator other than x is taken as division.
		String[] parts = problem.split(" ");
		double a = Double.parseDouble(parts[0]), b = Double.parseDouble(parts[2]);
		return parts[1].equals("x") ? a * b : a / b;
	}

	private void answer(boolean right) {
		Activity activity = challenge.get();
		// The shown problem is solved and typed as Double.toString text, e.g. "132.0"; a wrong
		// answer is typed as the empty string.
		String problem = ((TextView) activity.findViewById(R.id.problem)).getText().toString();
		((EditText) activity.findViewById(R.id.input)).setText(right ? Double.toString(solve(problem)) : "");
		activity.findViewById(R.id.submit).performClick();
	}

	private String text(int id) {
		return ((TextView) challenge.get().findViewById(id)).getText().toString();
	}

	/** Shows the latest dialog's title and presses one of its buttons. */
	private String dialog(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String title = shadowOf(dialog).getTitle().toString();
		dialog.getButton(button).performClick();
		// Runs what the button posted to the main looper before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	/** The tick that the timer sends when time runs out. */
	private void timeOut() {
		Handler handler = ReflectionHelpers.getField(challenge.get(), "handler");
		handler.sendMessage(Message.obtain(handler, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View body() {
		return challenge.get().findViewById(R.id.body);
	}

	@Test
	public void numberChallengeKeepsTheStreakAndTheHighScore() {
		Activity activity = start(0, SimpleChallengeActivity.class);
		assertTrue(text(R.id.lesson).length() > 0);

		answer(true);
		// The problem body stays hidden while the result dialog is up and is shown again once it
		// is dismissed.
		assertEquals(View.INVISIBLE, body().getVisibility());
		assertEquals("Correct!", dialog(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(View.VISIBLE, body().getVisibility());
		assertEquals("Score: 1", text(R.id.score));
		assertEquals(1, activity.getSharedPreferences("SIMPLE_CHALLENGE_PREFS", 0).getInt("HIGH_SCORE", 0));

		// A wrong answer drops the streak to 0 but keeps the high score at 1.
		answer(false);
		assertEquals("Wrong!", dialog(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("Score: 0", text(R.id.score));
		assertEquals("High: 1", text(R.id.high_score));
	}

	@Test
	public void numberChallengeCountsATimeOutAsWrong() {
		start(0, SimpleChallengeActivity.class);
		answer(true);
		// Sent by a timer that passed its check just before the answer stopped it.
		timeOut();
		// The late tick does not undo the right answer: the dialog still says Correct and the
		// score stays 1.
		assertEquals("Correct!", dialog(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("Score: 1", text(R.id.score));

		timeOut();
		assertEquals("Wrong!", dialog(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("Score: 0", text(R.id.score));
	}

	@Test
	public void minuteChallengeScoresUntilTimesUp() {
		start(1, MinuteChallengeActivity.class);
		answer(true);
		assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
		assertEquals("Score: 1", text(R.id.score));
		// Each answer here shows a toast, not a dialog, and a wrong one costs a point: 1 - 1 - 1 =
		// -1.
		answer(false);
		answer(false);
		assertEquals("Wrong!", ShadowToast.getTextOfLatestToast());
		assertEquals("Score: -1", text(R.id.score));

		timeOut();
		assertEquals(View.INVISIBLE, body().getVisibility());
		assertEquals("Time's up!", dialog(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(View.VISIBLE, body().getVisibility());
		// Time's up resets the score to 0, while the high score keeps the peak of 1 rather than
		// the final -1.
		assertEquals("Score: 0", text(R.id.score));
		assertEquals("High: 1", text(R.id.high_score));

		timeOut();
		// The positive button ends the challenge and finishes the activity.
		dialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(challenge.get().isFinishing());
		// A last tick from the stopped timer shows no dialog on the destroyed screen.
		challenge.pause().stop().destroy();
		timeOut();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
