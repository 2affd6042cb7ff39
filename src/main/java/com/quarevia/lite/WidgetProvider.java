/*
 * Puts a random problem on each home-screen widget and ties a tap on it to WidgetActivity, which
 * gets the lesson, the full equation and the widget id as extras. onUpdate only runs
 * updateAppWidget for every id it is given.
 */
package com.quarevia.lite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget: shows a random problem, and a tap opens WidgetActivity with its answer.
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Puts a new problem on the widget. WidgetActivity calls it again once its dialog is closed.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// The equation is drawn from this lesson, so a tap can later open the trick that the
		// problem belongs to.
		int lesson = App.getRandomLesson();
		String[] equation = App.getRandomEquation(lesson);

		Intent intent = new Intent(context, WidgetActivity.class);
		intent.putExtra("lesson", lesson);
		// The face shows only equation[0] plus " = ?"; the answer travels here, e.g. {"12 x 11",
		// "132"} gives "12 x 11 = 132".
		intent.putExtra("msg", equation[0] + " = " + equation[1]);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// The widget id as request code keeps one pending intent, with its own extras, per widget.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setTextViewText(R.id.widget_problem, equation[0] + " = ?");
		views.setOnClickPendingIntent(R.id.widget_problem, pendingIntent);

		// Replaces the widget's whole view, so each call shows a fresh problem.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
