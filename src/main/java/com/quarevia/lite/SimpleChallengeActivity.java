/*
 * Runs a timed arithmetic quiz, one question at a time. loadQuestion picks a random lesson and
 * equation from App, and a TimerThread posts a countdown from 25 to a Handler on the main thread.
 * Enter or the submit button stops the timer, showAnswer grades the typed text and shows a correct
 * or wrong dialog, and loadQuestion then loads the next question behind it. Closing the dialog
 * with Next, or coming back from the trick screen, starts a fresh TimerThread. The run of
 * consecutive correct answers resets on a wrong answer or timeout, and the best run is kept in
 * SharedPreferences.
 */
package com.quarevia.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SimpleChallengeActivity extends Activity {
	/**
	 * Preferences file and key under which the best streak is stored.
	 */
	private final String PREF_NAME = "SIMPLE_CHALLENGE_PREFS";
	private final String HIGH_SCORE = "HIGH_SCORE";
	/**
	 * Ids passed to showDialog; onCreateDialog chooses the dialog title from them.
	 */
	private final int DIALOG_CORRECT_ID = 0;
	private final int DIALOG_WRONG_ID = 1;
	/**
	 * Request code for the trick screen, checked in onActivityResult to restart the timer.
	 */
	private final int VIEW_TRICK = 0;
	
	/**
	 * Set together by loadQuestion. updateDialog reads them, so the dialog text must be built
	 * before the next loadQuestion overwrites them.
	 */
	private int lesson;
	private String problem;
	private double solution;
	
	/**
	 * Current streak of correct answers, and the best streak, which is mirrored to preferences.
	 */
	private int numberConsecutive;
	private int highScore;

	private AdRequest mAdRequest;
	
	private Handler handler;
	/**
	 * Replaced by a new thread on every restart; the listeners stop it and the handler reads its
	 * isDone flag.
	 */
	private TimerThread timer;
	
    protected void onDestroy()  {
    	super.onDestroy();
    	// Stops the countdown loop so the thread sends nothing more once the activity is gone; a
    	// sleep already under way still finishes first.
    	if (timer != null) {
	    	timer.finished();
    	}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_challenge);
		
		// Ads
		mAdRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) this.findViewById(R.id.adView);
        mAdView.loadAd(mAdRequest);

		// Title
		setTitle(getResources().getString(R.string.app_name) + " - Number Challenge");

		// Handler
		handler = new Handler() {
		    // Runs on the main thread because the Handler was created in onCreate; msg.arg1 is the
		    // number of seconds left.
		    public void handleMessage(Message msg) {
		    	TextView timerView = (TextView) findViewById(R.id.timer);
		    	timerView.setText(Integer.toString(msg.arg1));
		    	// Only the timer sends 0, when time ran out. An answer may stop the timer after it
		    	// sent that 0, so a stopped timer's 0 is dropped; otherwise a timeout scores as
		    	// wrong and moves on.
		    	if (msg.arg1 <= 0 && !timer.isDone) {
		    		// Show answer
		        	showAnswer();
		        	
		        	// Load next question
		        	loadQuestion();
		    	}
		    }
		};
		
		// Load first question
		loadQuestion();
		
		// Score
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// Defaults to 0 when no best streak has been saved yet.
		highScore = pref.getInt(HIGH_SCORE, 0);
		numberConsecutive = 0;
		updateScore();

		// Set listeners
		EditText input = (EditText) findViewById(R.id.input);
		input.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN submits, so the matching key-up does not grade a second time;
				// returning true consumes the event.
				if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
			    	// The timer is stopped first so any 0 it has already queued is ignored by the
			    	// handler.
			    	timer.finished();
					showAnswer();
		        	loadQuestion();
					return true;
				}
				return false;
			}
		});
		
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		    	timer.finished();
				showAnswer();
	        	loadQuestion();
			}
		});
		
		// Initialize timer
		timer = new TimerThread();
		// Started last, after the handler and first question exist, since its messages go to the
		// handler.
		timer.start();
	}
	
	/**
	 * Runs once per id; later showings reuse the cached dialog and refresh it only through
	 * onPrepareDialog.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert;
		String message = "";
		
		if (id == DIALOG_CORRECT_ID) {
			message = getString(R.string.correct);
		} else if (id == DIALOG_WRONG_ID) {
			message = getString(R.string.wrong);
		}
		
		// Set title
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its buttons; Next restarts the timer
		// directly and View trick does so through onActivityResult.
		builder.setTitle(message).setCancelable(false);
		alert = builder.create();
		
		// Add next button
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.next), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	// Show problem again
            	LinearLayout body = (LinearLayout) findViewById(R.id.body);
        		body.setVisibility(View.VISIBLE);
            	
            	// Restart timer
        		timer = new TimerThread();
        		timer.start();
        		
        		// Close dialog
                dialog.dismiss();
            }
        });
		
		// Fills in the problem and trick button now, since onPrepareDialog is not involved in
		// building the dialog.
		updateDialog(alert);
		
		return alert;
	}
	
	// Called before showing dialog
	protected void onPrepareDialog(int id, Dialog dialog) {
		updateDialog((AlertDialog) dialog);
	}
	
	private void updateDialog(AlertDialog alert) {
		// Store current lesson for later
		final int currentLesson = lesson;
		
    	// Drops a trailing ".0" from whole results, e.g. 42.0 becomes "42", while 12.5 stays
    	// "12.5".
    	String solutionText = Double.toString(solution);
    	if (solutionText.endsWith(".0")) {
    		solutionText = solutionText.substring(0, solutionText.length()-2);
    	}
		alert.setMessage(problem + " = " + solutionText);
		
		// Add view trick button
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.view_trick), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	// Open the trick for this lesson
            	Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
            	intent.putExtra("itemIndex", currentLesson);
            	
            	// Uses a result request so that returning from the trick screen restarts the
            	// timer.
            	startActivityForResult(intent, VIEW_TRICK);
                dialog.dismiss();
            }
        });
	}
	
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result code counts; only the request code matters here.
		if (requestCode == VIEW_TRICK) {
        	LinearLayout body = (LinearLayout) findViewById(R.id.body);
    		body.setVisibility(View.VISIBLE);
        	
        	// Restart timer
    		timer = new TimerThread();
    		timer.start();
		}
	}
	    
	private void showAnswer() {
		// Hide the problem while the answer is shown
		LinearLayout body = (LinearLayout) findViewById(R.id.body);
		// Made visible again by the Next button or on return from the trick screen.
		body.setVisibility(View.INVISIBLE);
		
		EditText inputBox = (EditText) findViewById(R.id.input);
		String inputStr = inputBox.getText().toString();

		// Empty or non-numeric text makes parseDouble throw, leaving input null so the answer
		// scores as wrong; "12.50" parses to 12.5 and matches a solution of 12.5.
		Double input = null;
		try {
			input = Double.parseDouble(inputStr);
		} catch (Exception e){ }
		
		if (input == null || input != solution) {
			// Shown before the callers run loadQuestion, so the dialog text still describes the
			// graded problem.
			showDialog(DIALOG_WRONG_ID);
			numberConsecutive = 0;
			updateScore();
		} else {
			showDialog(DIALOG_CORRECT_ID);
			numberConsecutive++;
			updateScore();
		}
	}
	
	private void updateScore() {
		TextView score = (TextView) findViewById(R.id.score);
		score.setText(getString(R.string.score) + ": " + numberConsecutive);
		
		updateHighScore();
	}
	
	private void updateHighScore() {
		// Update high score if needed
		if (numberConsecutive > highScore) {
			highScore = numberConsecutive;
		
			SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putInt(HIGH_SCORE, highScore);
			// commit writes synchronously before returning.
			prefEditor.commit();
		}
		
		// Update text
		TextView highScoreText = (TextView) findViewById(R.id.high_score);
		highScoreText.setText(getString(R.string.high) + ": " + highScore);
	}
	
	private void loadQuestion() {
		// Reset input box
    	EditText input = (EditText) findViewById(R.id.input);
    	// Cleared so the next answer is not graded against text left from the previous question.
    	input.setText("");
		
		// Get question parameters
		lesson = App.getRandomLesson();
		// equation[0] is the problem text and equation[1] the answer as a decimal string that
		// parseDouble must accept.
		String[] equation = App.getRandomEquation(lesson);
		problem = equation[0];
		solution = Double.parseDouble(equation[1]);

		// Load new question text
		TextView lessonText = (TextView) findViewById(R.id.lesson);
		// The lesson number indexes the same item list that ItemActivity receives as itemIndex.
		String item = ((App) getApplicationContext()).getItemList().get(lesson);
		// Trim lesson number
		item = item.substring(item.indexOf(")")+1).trim();
    	
		// Replace ... with words in Spanish lessons
		String locale = ((App) getApplicationContext()).getAssetLocaleDir();
		// Spanish lesson 6 gets its "..." replaced with a fixed phrase, then unaccented words get
		// their accents.
		if (locale.equals("es")) {
			if (lesson == 6) {
				item = item.replace("...", " en la decena y cuyas unidades sumen hasta 10");
			}
			item = item.replace("numero", "n\u00FAmero").replace("digito", "d\u00EDgito");
		}
		// Replace underscore with a whitespace
		item = item.replaceAll("_", " ");
    	
    	// Replace ordinal placeholders with localized lesson names
    	if (locale.equals("ru")){
    		// The ru, pt and fr branches replace the tokens "1st" to "10th" with fixed titles
    		// written with underscores; the last replaceAll turns those underscores into spaces.
    		item = item.replace("1st", "\u0412\u043e\u0437\u0432\u0435\u0441\u0442\u0438_\u0432_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u0447\u0438\u0441\u043b\u0430,\u0437\u0430\u043a\u0430\u043d\u0447\u0438\u0432\u0430\u044e\u0449\u0438\u0435\u0441\u044f_\u043d\u0430_5")
				.replace("2nd", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u0434\u0432\u0443\u0437\u043d\u0430\u0447\u043d\u043e\u0435_\u0447\u0438\u0441\u043b\u043e_\u043d\u0430_11")
				.replace("3rd", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u0447\u0451\u0442\u043d\u043e\u0435_\u0447\u0438\u0441\u043b\u043e_\u043d\u0430_5")
				.replace("4th", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u043c\u0435\u0436\u0434\u0443_10_\u0438_19")
				.replace("5th", "\u0420\u0430\u0437\u0434\u0435\u043b\u0438\u0442\u044c_\u043d\u0430_5,_50,_500,_\u0438_\u0442_\u0434")
				.replace("6th", "\u0412\u043e\u0437\u0432\u0435\u0441\u0442\u0438_\u0432_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u0447\u0438\u0441\u0435\u043b_\u0432_50-\u0445") 
				.replace("7th", "\u041f\u0435\u0440\u0435\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u0434\u0432\u0443\u0437\u043d\u0430\u0447\u043d\u044b\u0435_\u0446\u0438\u0444\u0440\u044b,_\u0438\u043c\u0435\u044e\u0449\u0438\u0435_\u043e\u0434\u0438\u043d\u0430\u043a\u043e\u0432\u0443\u044e_\u0446\u0438\u0444\u0440\u0443_\u0440\u0430\u0437\u0440\u044f\u0434\u0430_\u0434\u0435\u0441\u044f\u0442\u043a\u043e\u0432,_\u0443_\u043a\u043e\u0442\u043e\u0440\u044b\u0445_\u0446\u0438\u0444\u0440\u044b_\u0440\u0430\u0437\u0440\u044f\u0434\u0430_\u0435\u0434\u0438\u043d\u0438\u0446_\u0432_\u0441\u0443\u043c\u043c\u0435_\u0434\u0430\u044e\u0442_10")
				.replace("8th", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u043d\u0430_9,_99,_999,_\u0438_\u0442_\u0434")
				.replace("9th", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u043d\u0430_125")
				.replace("10th", "\u0412\u043e\u0437\u0432\u0435\u0441\u0442\u0438_\u0432_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u0447\u0438\u0441\u043b\u0430,_\u0435\u0441\u043b\u0438_\u0432\u044b_\u0437\u043d\u0430\u0435\u0442\u0435,_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u043f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0435\u0433\u043e_\u0447\u0438\u0441\u043b\u0430"); 
    	} else if (locale.equals("pt")) {
    		item = item.replace("1st", "Elevar_ao_quadrado_n\u00FAmeros_terminados_em_5")
				.replace("2nd", "Multiplicar_n\u00FAmeros_de_dois_d\u00EDgitos_por_11")
				.replace("3rd", "Multiplicar_um_n\u00FAmero_par_por_5")
				.replace("4th", "Multiplica\u00E7\u00E3o_entre_10_e_19")
				.replace("5th", "Dividir_por_5,_50,_500,_etc..")
				.replace("6th", "Elevar_ao_quadrado_n\u00FAmeros_na_casa_dos_50") 
				.replace("7th", "Multiplicar_n\u00FAmeros_de_dois_d\u00EDgitos_que_tem_a_mesma_dezena_e_que_as_unidades_somadas_resultam_em_10")
				.replace("8th", "Multiplicar_por_9,_99,_999,_etc..")
				.replace("9th", "Multiplicar_por_125")
				.replace("10th", "Elevar_ao_quadrado_n\u00FAmeros_quando_se_sabe_o_quadrado_do_n\u00FAmero_anterior"); 
        } else if (locale.equals("fr")) {
			// Underscores are removed here before the French titles are inserted.
			item = item.replaceAll("_", "").replace("1st", "Carr\u00E9s_des_nombres_finissant_par_5")
				.replace("2nd", "Multiplication_d'un_nombre_\u00E0_2_chiffres_par_11")
				.replace("3rd", "Multiplication_d'un_nombre_pair_par_5")
				.replace("4th", "Multiplication_de_2_nombres_entre_10_et_19")
				.replace("5th", "Division_par_5,_50,_500,_etc.")
				.replace("6th", "Carr\u00E9_des_nombres_de_50_\u00E0_59") 
				.replace("7th", "Multipliez_deux_nombres_\u00E0_deux_chiffres_de_la_m\u00EAme_dizaine")
				.replace("8th", "Multiplication_par_9,_99,_999,_etc..")
				.replace("9th", "Multiplication_par_125")
				.replace("10th", "Carr\u00E9_d'un_nombre_si_vous_connaissez_le_carr\u00E9_du_pr\u00E9c\u00E9dent");
		}
		
		// Replace underscore with a whitespace
		item = item.replaceAll("_", " ");
    	// Set new item for the lesson
		lessonText.setText(item);
		
		// Load new question
		TextView question = (TextView) findViewById(R.id.problem);
    	// Same text as problem.
    	question.setText(equation[0]);    	
    }
    
	private class TimerThread extends Thread {
		/**
		 * Volatile because the main thread writes it through finished() while this thread and the
		 * handler read it.
		 */
		private volatile boolean isDone = false;
		/**
		 * Seconds elapsed, taken from the wall clock rather than by counting ticks, so late
		 * wake-ups do not add drift.
		 */
		private int timePassed = 0;
		private int maxTime = 25;

		public TimerThread() {
	    }
		
		public void finished() {
			isDone = true;
		}
		
		public void run() {
 			long startTime = System.currentTimeMillis();
 			
 			// The first message, 25, is sent straight away, and then about once a second.
 			while ((maxTime-timePassed) > 0 && !isDone) {
	 			// Update number
	    		Message msg = new Message();
	            msg.arg1 = maxTime-timePassed;
	            handler.sendMessage(msg);
 	
	            try {
		            Thread.sleep(1000);
		        } catch (Exception e) {                     
		        }
		        // Integer division floors; after 3.4 seconds timePassed is 3, so the next message
		        // shows 22.
		        timePassed = (int) ((System.currentTimeMillis() - startTime) / 1000);
 			}
 			
 			// If the time ran out and the timer wasn't stopped
 			if (!(maxTime-timePassed > 0) && !isDone) {
 				// Tell the handler the timer reached 0
 	 			Message msg = new Message();
 	            // Sent only on a real timeout. A finished() that comes after this check is caught
 	            // by the handler, so an answered question is not scored twice.
 	            msg.arg1 = 0;
 	            handler.sendMessage(msg);
 			}
	    }
	}
}
