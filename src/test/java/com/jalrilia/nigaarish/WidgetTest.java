/*
 * Checks the home-screen widget provider under Robolectric. It checks what each newly drawn widget
 * shows from HomeWidgetPreferences and that a tap launches MainActivity. It checks how enabling
 * the provider schedules or cancels alarms from the times kept in InternalHomeWidgetPreferences,
 * and that a fired alarm redraws with current data. addWidget and texts render a widget and read
 * its three text views. enable stores times, broadcasts APPWIDGET_ENABLED and idles the main
 * looper so the provider has handled it before the stored times are read back.
 */
package com.jalrilia.nigaarish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	final Context context = RuntimeEnvironment.getApplication();
	final AppWidgetManager manager = AppWidgetManager.getInstance(context);
	final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
	final SharedPreferences data = context.getSharedPreferences("HomeWidgetPreferences", 0);
	/**
	 * past is already due and soon is one minute ahead, so only soon should survive rescheduling.
	 */
	final long past = System.currentTimeMillis() - 1, soon = past + 60000;

	static String addWidget(AppWidgetManager manager) {
		return texts(manager, shadowOf(manager).createWidget(NigaarishWidgetProvider.class, R.layout.nigaarish_widget));
	}

	/** A widget's title ("-" when hidden) and its two lines. */
	private static String texts(AppWidgetManager manager, int widget) {
		String texts = "";
		for (int id : new int[]{R.id.widget_title, R.id.widget_misra1, R.id.widget_misra2}) {
			TextView view = shadowOf(manager).getViewFor(widget).findViewById(id);
			// A GONE view is written as "-", and each text ends with "|", for example "T||b|".
			texts += (view.getVisibility() == View.GONE ? "-" : view.getText()) + "|";
		}
		return texts;
	}

	/** Stores the times and sends APPWIDGET_ENABLED; gives the times then stored. */
	private String enable(String times) {
		SharedPreferences internal = context.getSharedPreferences("InternalHomeWidgetPreferences", 0);
		String key = "scheduledUpdates." + NigaarishWidgetProvider.class.getName();
		internal.edit().putString(key, times).commit();
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(context, NigaarishWidgetProvider.class));
		// Broadcasts are delivered on the main looper, so idling it lets the provider handle the
		// broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		return internal.getString(key, null);
	}

	@Test
	public void updateShowsStoredTextsAndLaunchesTheAppOnTap() {
		// With nothing stored, the title is hidden and the two lines show the texts given here.
		assertEquals("-|\u0646\u06af\u0627\u0631\u0634|Where Thoughts Become Words|", addWidget(manager));
		data.edit().putString("sher_title", "").putString("sher_misra1", "").putString("sher_misra2", "b").commit();
		// An empty title still hides the title view, while an empty line shows as empty text.
		assertEquals("-||b|", addWidget(manager));
		data.edit().putString("sher_title", "T").commit();
		assertEquals("T||b|", addWidget(manager));
		// Widget ids count up from 1 within this test, so 3 is the widget added last.
		shadowOf(manager).getViewFor(3).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf((android.app.Application) context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enabledSchedulesTheFutureTimesOrCancelsTheAlarms() {
		// Of the two times, only the future one is kept and scheduled.
		assertEquals("[" + soon + "]", enable("[" + past + "," + soon + "]"));
		assertEquals(soon, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
		// Missing, all-past and malformed times must leave no alarm. Each round ends by scheduling
		// a future time again, so the next round has an alarm to cancel.
		for (String stored : new String[]{null, "[" + past + "]", "[" + soon + ", oops"}) {
			enable(stored);
			assertEquals(stored, 0, alarms.getScheduledAlarms().size());
			enable("[" + soon + "]");
		}
	}

	@Test
	public void aFiredAlarmRedrawsTheWidget() {
		addWidget(manager);
		enable("[" + soon + "]");
		data.edit().putString("sher_title", "T").putString("sher_misra1", "a").putString("sher_misra2", "b").commit();
		// Firing sends the pending update broadcast, and idling the looper delivers it.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		// Widget 1 is the one added at the start of this test, now showing the data stored after
		// it was drawn.
		assertEquals("T|a|b|", texts(manager, 1));
	}
}
