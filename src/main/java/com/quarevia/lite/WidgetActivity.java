/*
 * Shows one non-cancelable dialog with the message and lesson number passed in the launching
 * Intent, then refreshes the given home-screen widget through WidgetProvider.updateAppWidget and
 * finishes. Close only refreshes and finishes. View trick first opens ItemActivity for that lesson
 * and marks it as coming from the widget.
 */
package com.quarevia.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class WidgetActivity extends Activity {

	private final int DIALOG_ID = 0;

	private int lesson;
	private String msg;
	private int appWidgetId;
	AppWidgetManager appWidgetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get necessary data for display
		Intent intent = getIntent();
		// Both ints default to -1 when the Intent carries no such extra.
		lesson = intent.getIntExtra("lesson", -1);
		msg = intent.getStringExtra("msg");
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		
		// Kept so both button handlers can refresh the widget.
		appWidgetManager = AppWidgetManager.getInstance(this);
		
		// The dialog is the only UI; no content view is set.
		showDialog(DIALOG_ID);
	}
	
	// Only one dialog to display the results of the problem
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the activity ends only through one of the two buttons, each of which
		// refreshes the widget and finishes.
		builder.setCancelable(false);
		alert = builder.create();
		
		// Add close button
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	WidgetProvider.updateAppWidget(getApplicationContext(), appWidgetManager, appWidgetId);
            	
                dialog.dismiss();
                WidgetActivity.this.finish();
            }
        });
		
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
		
		alert.setMessage("       " + msg + "       ");
		
		// Add view trick button
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.view_trick), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
            	intent.putExtra("itemIndex", currentLesson);
            	// Tells ItemActivity it was opened from the widget.
            	intent.putExtra("caller", ItemActivity.WIDGET_CALLER);
            	startActivity(intent);
            	
            	// Refreshed after the trick screen is launched, then this activity finishes and
            	// leaves ItemActivity on top.
            	WidgetProvider.updateAppWidget(getApplicationContext(), appWidgetManager, appWidgetId);
            	
                dialog.dismiss();
                WidgetActivity.this.finish();
            }
        });
	}
}
