// Stand-in for Kotlin's mapOf: a map in the order of its pairs.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
	@SafeVarargs
	public static <K, V> Map<K, V> of(Pair<K, V>... pairs) {
		Map<K, V> map = new LinkedHashMap<>();
		for (Pair<K, V> pair : pairs) map.put(pair.first(), pair.second());
		return map;
	}
}
