// Stand-in for Flutter's standard message codec: null, Boolean, Long, String and List, tagged below 128.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandardMessageCodec {
	public void writeValue(ByteArrayOutputStream stream, Object value) {
		if (value == null || value instanceof Boolean) {
			stream.write(value == null ? 0 : (Boolean) value ? 1 : 2);
		} else if (value instanceof Long) {
			write(stream, 3, (Long) value);
		} else if (value instanceof String) {
			byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
			write(stream, 4, bytes.length);
			stream.writeBytes(bytes);
		} else if (value instanceof List) {
			write(stream, 5, ((List<?>) value).size());
			for (Object item : (List<?>) value) writeValue(stream, item);
		} else {
			// Integer, Double, Map and byte[] values land here and throw, though Flutter's codec
			// writes them.
			throw new IllegalArgumentException("Unsupported value: " + value);
		}
	}

	/**
	 * A tag byte plus 8 big-endian bytes here, whereas Flutter's codec uses other tags, native
	 * byte order and compact sizes.
	 */
	private static void write(ByteArrayOutputStream stream, int tag, long number) {
		stream.write(tag);
		stream.writeBytes(ByteBuffer.allocate(8).putLong(number).array());
	}

	public final Object readValue(ByteBuffer buffer) {
		return readValueOfType(buffer.get(), buffer);
	}

	public Object readValueOfType(byte type, ByteBuffer buffer) {
		switch (type) {
			case 0: return null;
			case 1: return true;
			case 2: return false;
			case 3: return buffer.getLong();
			case 4:
				byte[] bytes = new byte[(int) buffer.getLong()];
				buffer.get(bytes);
				return new String(bytes, StandardCharsets.UTF_8);
			case 5:
				List<Object> list = new ArrayList<>();
				for (long size = buffer.getLong(); size > 0; size--) list.add(readValue(buffer));
				return list;
			default: throw new IllegalArgumentException("Unknown type " + type);
		}
	}
}
