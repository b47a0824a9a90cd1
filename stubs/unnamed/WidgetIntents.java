// Stand-in for the home-widget plugin's launch intent: opens the app's launcher activity.
package unnamed;

import android.app.PendingIntent;
import android.content.Context;

public final class WidgetIntents {
	public static PendingIntent launch(Context context) {
		return PendingIntent.getActivity(context, 0,
			context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
			PendingIntent.FLAG_IMMUTABLE);
	}
}
