/*
 * Pairs an encoded string with its lookup type, flattened in that order into a two-item list.
 */
package io.flutter.plugins.sharedpreferences;

import java.util.Arrays;
import java.util.List;

public record StringListResult(String jsonEncodedValue, StringListLookupResultType type) {
	public List<Object> toList() {
		return Arrays.asList(jsonEncodedValue, type);
	}
}
