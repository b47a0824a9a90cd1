/*
 * A home-screen widget provider that shows a couplet and keeps its timed refreshes scheduled.
 * onEnabled reads stored refresh times from a JSON array and keeps only those after the current
 * clock time. If none are left it cancels the alarms; otherwise it stores and schedules the
 * remaining times. onUpdate rebuilds every widget instance from the "sher_title", "sher_misra1"
 * and "sher_misra2" keys, falling back to fixed text when a key is absent.
 */
package com.jalrilia.nigaarish;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import kotlin.collections.CollectionsKt;
import unnamed.Defaults;
import unnamed.WidgetAlarms;
import unnamed.WidgetIntents;

public final class NigaarishWidgetProvider extends AppWidgetProvider {
	@Override
	public final void onEnabled(Context context) {
		super.onEnabled(context);
		String qualName = NigaarishWidgetProvider.class.getName();
		SharedPreferences prefs = context.getSharedPreferences(
			"InternalHomeWidgetPreferences",
			Context.MODE_PRIVATE
		);
		// Schedules are stored per provider class name, so each provider keeps its own list.
		String raw = prefs.getString("scheduledUpdates." + qualName, null);
		Iterable<Long> times = Defaults.NO_UPDATES;
		if (raw != null) {
			try {
				JSONArray arr = new JSONArray(raw);
				List<Long> out = new ArrayList<>();
				for (int i = 0; i < arr.length(); i++) out.add(arr.getLong(i));
				times = CollectionsKt.toList(out);
			} catch (JSONException ignored) {}
		}
		long now = System.currentTimeMillis();
		List<Long> future = new ArrayList<>();
		// Times are epoch milliseconds; for example, times [1000, 5000] with now 3000 leave future
		// [5000].
		for (long t : times) if (t > now) future.add(t);
		if (future.isEmpty()) {
			WidgetAlarms.cancel(context, qualName);
		} else {
			// Storing the filtered list drops past times so they are not scheduled again.
			WidgetAlarms.store(context, qualName, future);
			WidgetAlarms.schedule(context, qualName, future);
		}
	}
	@Override
	public final void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		super.onUpdate(context, manager, appWidgetIds);
		SharedPreferences widgetData = context.getSharedPreferences(
			"HomeWidgetPreferences",
			Context.MODE_PRIVATE
		);
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(
				context.getPackageName(),
				R.layout.nigaarish_widget
			);
			// Tapping anywhere on the widget runs the launch intent.
			views.setOnClickPendingIntent(
				R.id.widget_container,
				WidgetIntents.launch(context)
			);

			String sherTitle = widgetData.getString("sher_title", null);
			// A missing or empty title hides its view instead of leaving a blank line.
			if (sherTitle != null && !sherTitle.isEmpty()) {
				views.setViewVisibility(R.id.widget_title, View.VISIBLE);
				views.setTextViewText(R.id.widget_title, sherTitle);
			} else {
				views.setViewVisibility(R.id.widget_title, View.GONE);
			}

			String misra1 = widgetData.getString("sher_misra1", null);
			// A missing line gets fixed default text; an empty string is shown as is.
			if (misra1 == null) misra1 = "\u0646\u06af\u0627\u0631\u0634";
			views.setTextViewText(R.id.widget_misra1, misra1);

			String misra2 = widgetData.getString("sher_misra2", null);
			if (misra2 == null) misra2 = "Where Thoughts Become Words";
			views.setTextViewText(R.id.widget_misra2, misra2);

			// Each id is updated with its own RemoteViews, built fresh on each pass.
			manager.updateAppWidget(appWidgetId, views);
		}
	}
}
