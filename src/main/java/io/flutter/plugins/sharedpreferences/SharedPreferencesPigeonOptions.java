/*
 * Holds a file name and a Boolean flag, flattened in that order into a two-item list.
 */
package io.flutter.plugins.sharedpreferences;

import java.util.Arrays;
import java.util.List;

public record SharedPreferencesPigeonOptions(String fileName, Boolean useDataStore) {
	public List<Object> toList() {
		return Arrays.asList(fileName, useDataStore);
	}
}
