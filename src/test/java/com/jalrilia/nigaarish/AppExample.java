/*
 * Starts the app once under Robolectric and prints what each part answers. It saves a file through
 * the files channel and opens it again. It draws a widget after a title is stored in the widget
 * preferences. It sends a string-list result through the preferences codec.
 */
package com.jalrilia.nigaarish;

import static com.jalrilia.nigaarish.FileChannelTest.call;

import android.appwidget.AppWidgetManager;
import io.flutter.plugins.sharedpreferences.*;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The app's start under Robolectric: mvn test -Dtest=AppExample */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
	@Test
	public void run() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// If saveFile answers with an error code string instead of a map, this cast throws
		// ClassCastException.
		Map<?, ?> saved = (Map<?, ?>) call(activity, "saveFile", "fileName", "sher.txt", "mimeType", "text/plain", "bytes", "a sher".getBytes());
		System.out.println("saveFile: " + saved);
		// Opens the entry just saved, using the uri the save answered with.
		System.out.println("openFile: " + call(activity, "openFile", "uri", saved.get("uri"), "mimeType", "text/plain"));

		activity.getSharedPreferences("HomeWidgetPreferences", 0).edit().putString("sher_title", "Sher of the day").commit();
		System.out.println("widget: " + WidgetTest.addWidget(AppWidgetManager.getInstance(activity)));

		System.out.println("codec: " + CodecTest.roundTrip(new StringListResult("[\"a\"]", StringListLookupResultType.JSON_ENCODED)));
	}
}
