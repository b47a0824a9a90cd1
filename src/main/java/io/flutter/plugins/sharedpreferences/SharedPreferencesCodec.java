/*
 * Extends the standard message codec with three custom tags for the shared-preferences Pigeon
 * types. Each custom value is written as a tag byte followed by its raw number or field list, and
 * readValueOfType turns that back into an object. Tags 129, 130 and 131 on write arrive as signed
 * bytes -127, -126 and -125 on read.
 */
package io.flutter.plugins.sharedpreferences;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import unnamed.StandardMessageCodec;

public abstract class SharedPreferencesCodec extends StandardMessageCodec {
	/**
	 * The class is abstract, so the shared instance is an empty anonymous subclass.
	 */
	public static final SharedPreferencesCodec INSTANCE = new SharedPreferencesCodec() {};

	@Override
	public final Object readValueOfType(byte b, ByteBuffer buffer) {
		switch (b) {
			case -127: {
				// The enum's raw value arrives as a Long and is narrowed to int before lookup.
				Number num = (Long) readValue(buffer);
				if (num != null) {
					return StringListLookupResultType.Companion.ofRaw((int) num.longValue());
				} else {
					return null;
				}
			}
			case -126: {
				Object value = readValue(buffer);
				List<Object> tempList;
				if (value instanceof List) {
					tempList = (List<Object>) value;
				} else {
					tempList = null;
				}
				if (tempList != null) {
					// Fields are read by position, so index 0 and 1 must follow the order used by
					// toList when writing.
					return new SharedPreferencesPigeonOptions((String) tempList.get(0), (Boolean) tempList.get(1));
				} else {
					return null;
				}
			}
			case -125: {
				Object value = readValue(buffer);
				List<Object> tempList;
				if (value instanceof List) {
					tempList = (List<Object>) value;
				} else {
					tempList = null;
				}
				if (tempList != null) {
					return new StringListResult((String) tempList.get(0), (StringListLookupResultType) tempList.get(1));
				} else {
					return null;
				}
			}
			default:
				// Any tag not matched above is decoded by the standard codec.
				return super.readValueOfType(b, buffer);
		}
	}
	@Override
	public final void writeValue(ByteArrayOutputStream stream, Object value) {
		if (value instanceof StringListLookupResultType) {
			stream.write(129);
			// The raw value is widened to long to match the Long cast in readValueOfType.
			writeValue(stream, (long) ((StringListLookupResultType) value).getRaw());
		} else if (value instanceof SharedPreferencesPigeonOptions) {
            stream.write(130);
            writeValue(stream, ((SharedPreferencesPigeonOptions)value).toList());
        } else if (value instanceof StringListResult) {
			stream.write(131);
			writeValue(stream, ((StringListResult)value).toList());
		} else {
			super.writeValue(stream, value);
		}
	}
}
