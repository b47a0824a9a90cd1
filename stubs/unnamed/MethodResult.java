// Stand-in for Flutter's MethodChannel.Result: the answer a handler gives to the Dart side.
package unnamed;

public interface MethodResult {
	void success(Object result);

	void error(String code, String message, Object details);

	void notImplemented();
}
