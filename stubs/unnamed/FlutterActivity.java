// Stand-in for Flutter's activity and engine: keeps channel handlers and plays the Dart side.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class FlutterActivity extends Activity {
	private final Map<String, BiConsumer<MethodCall, MethodResult>> handlers = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureFlutterEngine();
	}

	/**
	 * Empty and without arguments here, whereas Flutter's version takes the engine and registers
	 * the app's generated plugins.
	 */
	protected void configureFlutterEngine() {}

	protected final void setMethodCallHandler(String channel, BiConsumer<MethodCall, MethodResult> handler) {
		handlers.put(channel, handler);
	}

	public final void invokeMethod(String channel, MethodCall call, MethodResult result) {
		handlers.getOrDefault(channel, (c, r) -> r.notImplemented()).accept(call, result);
	}
}
