// Stand-in for the home-widget plugin's scheduled updates: an alarm a time sends APPWIDGET_UPDATE.
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONArray;

public final class WidgetAlarms {
	public static void store(Context context, String name, List<Long> times) {
		context.getSharedPreferences("InternalHomeWidgetPreferences", Context.MODE_PRIVATE).edit()
			.putString("scheduledUpdates." + name, new JSONArray(times).toString()).apply();
	}

	public static void schedule(Context context, String name, List<Long> times) {
		AlarmManager alarms = context.getSystemService(AlarmManager.class);
		for (int i = 0; i < times.size(); i++) {
			alarms.set(AlarmManager.RTC, times.get(i), update(context, name, i, PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	// Every alarm that schedule set has one of the request codes 0, 1, 2 and on.
	public static void cancel(Context context, String name) {
		AlarmManager alarms = context.getSystemService(AlarmManager.class);
		PendingIntent alarm;
		for (int i = 0; (alarm = update(context, name, i, PendingIntent.FLAG_NO_CREATE)) != null; i++) {
			alarms.cancel(alarm);
			alarm.cancel();
		}
	}

	private static PendingIntent update(Context context, String name, int requestCode, int flags) {
		ComponentName provider = new ComponentName(context, name);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(
			AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(provider));
		return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}
}
