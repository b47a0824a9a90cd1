// Stand-in for the home-widget plugin's default: no scheduled update times.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Defaults {
	public static final List<Long> NO_UPDATES = Collections.emptyList();
}
