/*
 * Three outcomes of a string-list lookup, each tied to a fixed int code from 0 to 2; ofRaw maps a
 * code back to its constant and gives null for any other code.
 */
package io.flutter.plugins.sharedpreferences;

public enum StringListLookupResultType {
	JSON_ENCODED(0),
	PLATFORM_ENCODED(1),
	UNEXPECTED_STRING(2);

	public static final Companion Companion = new Companion();
	private final int raw;

	StringListLookupResultType(int raw) {
		this.raw = raw;
	}

	public final int getRaw() {
		return raw;
	}

	public static final class Companion {
		public final StringListLookupResultType ofRaw(int raw) {
			for (StringListLookupResultType type : values()) if (type.raw == raw) return type;
			return null;
		}
	}
}
