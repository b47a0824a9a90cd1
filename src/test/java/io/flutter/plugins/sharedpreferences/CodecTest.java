/*
 * Checks that the preferences codec writes and reads back the enum, the two records and standard
 * values unchanged. roundTrip encodes one value into bytes and decodes them from the first byte.
 */
package io.flutter.plugins.sharedpreferences;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

public class CodecTest {
	public static Object roundTrip(Object value) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		SharedPreferencesCodec.INSTANCE.writeValue(stream, value);
		return SharedPreferencesCodec.INSTANCE.readValue(ByteBuffer.wrap(stream.toByteArray()));
	}

	@Test
	public void customAndStandardValuesRoundTrip() {
		// Records compare by their fields, so a decoded copy equals the original; the list mixes a
		// null, a non-ASCII string, a Long and a Boolean.
		for (Object value : new Object[]{StringListLookupResultType.UNEXPECTED_STRING, new SharedPreferencesPigeonOptions("f", true),
				new StringListResult("[]", StringListLookupResultType.PLATFORM_ENCODED), Arrays.asList("a", "\u0628", 7L, null, false)}) {
			assertEquals(value, roundTrip(value));
		}
	}
}
