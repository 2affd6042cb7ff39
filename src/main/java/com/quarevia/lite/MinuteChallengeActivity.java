/*
 * Runs a one-minute arithmetic quiz. Each question comes from a random lesson via App and is shown
 * under a localized lesson title. Answers are submitted with the Enter key or the submit button
 * and score +1 when they parse to a number equal to the expected solution, or -1 otherwise. A new
 * best score is saved at once to private preferences. A background TimerThread posts the remaining
 * seconds to a UI-thread Handler; at zero the handler hides the input area and shows a dialog to
 * leave or replay, and replay resets the score and starts a fresh TimerThread.
 */
package com.quarevia.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MinuteChallengeActivity extends Activity {
	
	private String problem;
	/**
	 * Parsed from the second element of the equation array and compared with == against the parsed
	 * input, so only an exactly equal double counts as correct.
	 */
	private double solution;
	/**
	 * Created in onCreate without a Looper argument, so it is bound to the UI thread and
	 * TimerThread messages can touch views safely from there.
	 */
	private Handler handler;
	private int highScore;
	/**
	 * Can go below zero, since every wrong answer subtracts one.
	 */
	private int score;
	/**
	 * Index into App's item list; the Spanish title handling also checks it against 6.
	 */
	private int lesson;
	private AdRequest mAdRequest;
	
	/**
	 * The preference file and key are shared by the load in onCreate and the save in
	 * updateHighScore, so changing either one loses the stored high score.
	 */
	private final String PREF_NAME = "MINUTE_CHALLENGE_PREFS";
	private final String HIGH_SCORE = "HIGH_SCORE";
	/**
	 * Passed to showDialog; onCreateDialog gives the times-up title only for this id.
	 */
	private final int DIALOG_FINISHED_ID = 0;
	
	/**
	 * The current round's timer, replaced on replay and stopped in onDestroy so it stops posting
	 * to a destroyed screen.
	 */
	private TimerThread timer;
	
	@Override
	protected void onDestroy () {
		super.onDestroy();
		// timer is only assigned at the end of onCreate, so it may still be null here.
		if(timer != null) {
			timer.finished();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.minute_challenge);
	    
	    mAdRequest = new AdRequest.Builder().build();
	    AdView mAdView = (AdView) this.findViewById(R.id.adView);
	    mAdView.loadAd(mAdRequest);
	    
	    this.setTitle(getResources().getString(R.string.app_name)+" - Minute Challenge");
	    
	    this.handler = new Handler () {
    		@Override public void handleMessage(Message msg) {
	    		TextView timerView = (TextView) findViewById(R.id.timer);
    			timerView.setText(Integer.toString(msg.arg1));
    			// A value of 0 or less ends the round: the body is hidden so no more answers can
    			// be entered, and the dialog is shown. A 0 sent just before onDestroy stopped the
    			// timer is dropped.
    			if(msg.arg1 <= 0 && !timer.isDone) {
    				LinearLayout body = (LinearLayout) findViewById(R.id.body);
    				body.setVisibility(View.INVISIBLE);
    				showDialog(DIALOG_FINISHED_ID);
    			}
	    	}
	    };
	    
	    this.loadQuestion();
	    SharedPreferences  pref = this.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    // Defaults to 0 when no high score has been saved yet.
	    this.highScore = pref.getInt(HIGH_SCORE, 0);
	    this.score = 0;
	    // updateScore also calls updateHighScore, so both labels are filled in before the first
	    // answer.
	    this.updateScore();
	    
	    EditText inputView = (EditText) findViewById(R.id.input);
	    
	    inputView.setOnKeyListener(new View.OnKeyListener () {
	    	@Override
	    	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    		boolean handled = false;
	    		// Only the key-down of Enter counts, so one press is graded once rather than again
	    		// on key-up; other keys return false so the EditText still receives typing.
	    		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
	    			// showAnswer must run before loadQuestion, because loadQuestion clears the
	    			// input and replaces the solution being checked.
	    			MinuteChallengeActivity.this.showAnswer();
	    			MinuteChallengeActivity.this.loadQuestion();
	    			handled = true;
	    		}
				return handled;
	    	}
	    });
	    
	    Button submitView = (Button) findViewById(R.id.submit);
	    submitView.setOnClickListener(new View.OnClickListener () {
	    	public void onClick(View view) {
	    		MinuteChallengeActivity.this.showAnswer();
	    		MinuteChallengeActivity.this.loadQuestion();
	    	}
	    });
	    
	    // Started last, once the views, question and listeners are ready for its messages.
	    timer = new TimerThread();
	    timer.start();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_FINISHED_ID leaves the title empty.
		String message = "";
		if(id == DIALOG_FINISHED_ID) {
			message = this.getString(R.string.times_up);
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// Not cancelable, so Back cannot dismiss it and leave the hidden body with no running
		// timer; the user must choose a button.
		dialogBuilder.setTitle(message)
		       .setCancelable(false);
		
		final AlertDialog dialog = dialogBuilder.create();
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.back), new DialogInterface.OnClickListener () {
			public void onClick(DialogInterface dialog, int id) {
				MinuteChallengeActivity.this.finish();
				dialog.dismiss();
			}
		});
		
		// Replay starts a new TimerThread because a Java Thread cannot be started twice; the
		// previous one has already left its loop when time ran out.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.replay), new DialogInterface.OnClickListener () {
			public void onClick(DialogInterface dialog, int id) {
				MinuteChallengeActivity.this.loadQuestion();
				MinuteChallengeActivity.this.score = 0;
				MinuteChallengeActivity.this.updateScore();
				LinearLayout body = (LinearLayout) findViewById(R.id.body);
				body.setVisibility(View.VISIBLE);
				timer = new TimerThread();
				timer.start();
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	private void showAnswer() {
		EditText inputView = (EditText) findViewById(R.id.input);
		// Stays null when parsing fails, e.g. on empty or non-numeric input, which is then graded
		// as wrong.
		Double answer = null;
		try {
			// Input "12" or "12.0" both parse to 12.0 and match a solution of 12.
			answer = Double.parseDouble(inputView.getText().toString());
		} catch (Exception e) {}
		if(answer != null && answer == this.solution) {
			Toast toast = Toast.makeText(getApplicationContext(), this.getString(R.string.correct), Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
        	toast.show();
			score++;
			this.updateScore();			
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), this.getString(R.string.wrong), Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
        	toast.show();
        	// A wrong or empty answer costs a point, so a score of 0 becomes -1.
        	score--;
			this.updateScore();
		}
	}
	
	private void updateScore() {
		TextView scoreView = (TextView) findViewById(R.id.score);
		scoreView.setText(this.getString(R.string.score)+": "+score);
		this.updateHighScore();
	}
	
	private void updateHighScore() {
		// Strictly greater, so matching the record does not rewrite it; commit writes
		// synchronously on the UI thread for each new record.
		if(this.score > this.highScore) {
			this.highScore = this.score;
			SharedPreferences pref = this.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putInt(HIGH_SCORE, this.highScore);
			prefEditor.commit();	
		}
		// The label is refreshed even when the record is unchanged.
		TextView highScoreView = (TextView) findViewById(R.id.high_score);
		highScoreView.setText(this.getString(R.string.high)+": "+this.highScore);
	}
	
	private void loadQuestion() {
		// 0. Clear input
		EditText inputView = (EditText) findViewById(R.id.input);
		inputView.setText("");
		// 1. Randomly choose a lesson
		this.lesson = App.getRandomLesson();
		// 2. Generate a random equation about that lesson using getRandomEquation()
		String[] lessonEquation = App.getRandomEquation(this.lesson);
		// The equation array holds the problem text at index 0 and the solution as a numeric
		// string at index 1; parseDouble throws if it is not numeric.
		this.problem = lessonEquation[0];
		this.solution = Double.parseDouble(lessonEquation[1]);
		
		// 3. Update the views with the data available
		TextView lessonView = (TextView) findViewById(R.id.lesson);
		
		
		// The lesson name is taken after the first ")" and trimmed. If there is no ")", indexOf
		// gives -1, so substring(0) keeps the whole string.
		String lessonString = ((App) this.getApplicationContext()).getItemList().get(this.lesson);
		lessonString = lessonString.substring(lessonString.indexOf(")")+1).trim();
		lessonString = lessonString.replaceAll("_", " ");
		
		// Fix Spanish characters
		String assetLocaleDir = ((App) this.getApplicationContext()).getAssetLocaleDir();
		// Spanish titles get a suffix for lesson 6 in place of "...", then accented spellings of
		// two words.
		if(assetLocaleDir.equals("es")) {
			if(this.lesson == 6) {
				lessonString = lessonString.replace("...", " en la decena y cuyas unidades sumen hasta 10");		
			}
			lessonString = lessonString.replace("numero", "n\u00famero").replace("digito", "d\u00edgito");
		}
		
		// Replace lesson placeholders with Russian names
		if(assetLocaleDir.equals("ru")) {
			lessonString = lessonString.replace("1st", "\u0412\u043e\u0437\u0432\u0435\u0441\u0442\u0438_\u0432_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u0447\u0438\u0441\u043b\u0430,\u0437\u0430\u043a\u0430\u043d\u0447\u0438\u0432\u0430\u044e\u0449\u0438\u0435\u0441\u044f_\u043d\u0430_5")
			.replace("2nd", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u0434\u0432\u0443\u0437\u043d\u0430\u0447\u043d\u043e\u0435_\u0447\u0438\u0441\u043b\u043e_\u043d\u0430_11")
			.replace("3rd", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u0447\u0451\u0442\u043d\u043e\u0435_\u0447\u0438\u0441\u043b\u043e_\u043d\u0430_5")
			.replace("4th", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u043c\u0435\u0436\u0434\u0443_10_\u0438_19")
			.replace("5th", "\u0420\u0430\u0437\u0434\u0435\u043b\u0438\u0442\u044c_\u043d\u0430_5,_50,_500,_\u0438_\u0442_\u0434")
			.replace("6th", "\u0412\u043e\u0437\u0432\u0435\u0441\u0442\u0438_\u0432_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u0447\u0438\u0441\u0435\u043b_\u0432_50-\u0445")
			.replace("7th", "\u041f\u0435\u0440\u0435\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u0434\u0432\u0443\u0437\u043d\u0430\u0447\u043d\u044b\u0435_\u0446\u0438\u0444\u0440\u044b,_\u0438\u043c\u0435\u044e\u0449\u0438\u0435_\u043e\u0434\u0438\u043d\u0430\u043a\u043e\u0432\u0443\u044e_\u0446\u0438\u0444\u0440\u0443_\u0440\u0430\u0437\u0440\u044f\u0434\u0430_\u0434\u0435\u0441\u044f\u0442\u043a\u043e\u0432,_\u0443_\u043a\u043e\u0442\u043e\u0440\u044b\u0445_\u0446\u0438\u0444\u0440\u044b_\u0440\u0430\u0437\u0440\u044f\u0434\u0430_\u0435\u0434\u0438\u043d\u0438\u0446_\u0432_\u0441\u0443\u043c\u043c\u0435_\u0434\u0430\u044e\u0442_10")
			.replace("8th", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u043d\u0430_9,_99,_999,_\u0438_\u0442_\u0434")
			.replace("9th", "\u0423\u043c\u043d\u043e\u0436\u0438\u0442\u044c_\u043d\u0430_125")
			.replace("10th", "\u0412\u043e\u0437\u0432\u0435\u0441\u0442\u0438_\u0432_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u0447\u0438\u0441\u043b\u0430,_\u0435\u0441\u043b\u0438_\u0432\u044b_\u0437\u043d\u0430\u0435\u0442\u0435,_\u043a\u0432\u0430\u0434\u0440\u0430\u0442_\u043f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0435\u0433\u043e_\u0447\u0438\u0441\u043b\u0430"); 
		}
		
		// Replace lesson placeholders with Portuguese names
		else if(assetLocaleDir.equals("pt")) {
			lessonString = lessonString.replace("1st", "Elevar_ao_quadrado_n\u00fameros_terminados_em_5")
							.replace("2nd", "Multiplicar_n\u00fameros_de_dois_d\u00edgitos_por_11")
							.replace("3rd", "Multiplicar_um_n\u00famero_par_por_5")
							.replace("4th", "Multiplica\u00e7\u00e3o_entre_10_e_19")
							.replace("5th", "Dividir_por_5,_50,_500,_etc..")
							.replace("6th", "Elevar_ao_quadrado_n\u00fameros_na_casa_dos_50")
							.replace("7th", "Multiplicar_n\u00fameros_de_dois_d\u00edgitos_que_tem_a_mesma_dezena_e_que_as_unidades_somadas_resultam_em_10")
							.replace("8th", "Multiplicar_por_9,_99,_999,_etc..")
							.replace("9th", "Multiplicar_por_125")
							.replace("10th", "Elevar_ao_quadrado_n\u00fameros_quando_se_sabe_o_quadrado_do_n\u00famero_anterior");
		}
		
		// Replace lesson placeholders with French names
		else if (assetLocaleDir.equals("fr")) {
			lessonString = lessonString.replaceAll("_", "")
					.replace("1st", "Carr\u00e9s_des_nombres_finissant_par_5")
					.replace("2nd","Multiplication_d'un_nombre_\u00e0_2_chiffres_par_11")
					.replace("3rd","Multiplication_d'un_nombre_pair_par_5")
					.replace("4th","Multiplication_de_2_nombres_entre_10_et_19")
					.replace("5th","Division_par_5,_50,_500,_etc.")
					.replace("6th","Carr\u00e9_des_nombres_de_50_\u00e0_59")
					.replace("7th","Multipliez_deux_nombres_\u00e0_deux_chiffres_de_la_m\u00eame_dizaine")
					.replace("8th","Multiplication_par_9,_99,_999,_etc..")
					.replace("9th","Multiplication_par_125")
					.replace("10th","Carr\u00e9_d'un_nombre_si_vous_connaissez_le_carr\u00e9_du_pr\u00e9c\u00e9dent");
		}
		
		// A second pass is needed because the localized names added above bring their own
		// underscores, which the earlier pass could not reach.
		lessonString = lessonString.replaceAll("_", " ");
		lessonView.setText(lessonString);
		TextView problemView = (TextView) findViewById(R.id.problem);
		problemView.setText(this.problem);
	}
	
	/**
	 * Counts down by wall-clock time since run started rather than by counting sleeps, so a slow
	 * sleep does not add up into a longer round.
	 */
	private class TimerThread extends Thread {
		/**
		 * volatile so a finished() call from the UI thread is seen by the loop here and by the
		 * handler's check.
		 */
		private volatile boolean isDone = false;
		private int timePassed = 0;
		/**
		 * Length of one round in seconds.
		 */
		private int maxTime = 60;
		
		public TimerThread () {}
		
		public void finished () {
			this.isDone = true;
		}
		
		@Override
		public void run () {
			long before = System.currentTimeMillis();
			long after;
			// Each pass posts the remaining seconds and then sleeps about a second. After 1002 ms,
			// timePassed is 1 and the next message reads 59. If a sleep overshoots to 2000 ms, 58
			// is shown and 59 is skipped.
			while (this.maxTime-this.timePassed > 0 && !this.isDone) {
				Message msg = new Message();
				msg.arg1 = this.maxTime - this.timePassed;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {}
				after = System.currentTimeMillis();
				// Integer division truncates, so 59999 ms still counts as 59 seconds passed.
				this.timePassed = (int) ((after - before) / 1000);
			}
			// The final 0 is sent only when time ran out. A thread stopped through finished()
			// stays silent, and the handler drops a 0 sent just before that, so no "time's up"
			// dialog appears after the screen is destroyed.
			if(this.maxTime-this.timePassed <= 0 && !this.isDone) {
				Message msg = new Message();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}
	}
}
