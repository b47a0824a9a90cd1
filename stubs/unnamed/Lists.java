// Stand-in for Kotlin's toList: a copy of a list.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Lists {
	public static <T> List<T> toList(List<T> list) {
		return new ArrayList<>(list);
	}
}
