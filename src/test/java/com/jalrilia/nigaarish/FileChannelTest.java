/*
 * Drives the activity's files channel the way Dart would and checks the results against the
 * Robolectric media store, the Downloads folder and the activities started. call packs key-value
 * pairs into a MethodCall and runs the handler. It returns whatever the result callback had
 * received by the time invokeMethod returns, so an answer given later reads as null. save and
 * stored build on call: save writes the bytes "sher", and stored reads the entry back through a
 * content-resolver query. The tests cover saving on current and pre-10 SDK levels, missing
 * arguments, failing inserts and writes, and opening with or without a viewer.
 */
package com.jalrilia.nigaarish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class FileChannelTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own activity and
	 * resolver.
	 */
	final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	final ContentResolver resolver = activity.getContentResolver();
	final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

	/** Plays the Dart side; gives the value, error code or "notImplemented". */
	static Object call(MainActivity activity, String method, Object... keysAndValues) {
		Map<String, Object> arguments = new HashMap<>();
		// The arguments alternate names and values. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name, and a repeated name keeps its last
		// value.
		for (int i = 0; i < keysAndValues.length; i += 2) arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
		// A one-slot array, because the anonymous callback cannot assign to a local variable but
		// can fill an array slot.
		Object[] answer = new Object[1];
		activity.invokeMethod("com.jalrilia.nigaarish/files", new MethodCall(method, arguments), new MethodResult() {
			public void success(Object result) { answer[0] = result; }
			// Only the code is kept, so tests compare errors against codes such as BAD_ARGS.
			public void error(String code, String message, Object details) { answer[0] = code; }
			public void notImplemented() { answer[0] = "notImplemented"; }
		});
		return answer[0];
	}

	private Object save(String fileName, String mimeType) {
		return call(activity, "saveFile", "fileName", fileName, "mimeType", mimeType, "bytes", "sher".getBytes());
	}

	/** An entry's name, type, pending flag, text and display path. */
	private String stored(Object saved) throws Exception {
		Uri uri = Uri.parse((String) ((Map<?, ?>) saved).get("uri"));
		try (Cursor c = resolver.query(uri, new String[]{"_display_name", "mime_type", "is_pending"}, null, null, null)) {
			// An empty cursor means the store holds no such entry, as after a failed write.
			if (!c.moveToFirst()) return "none";
			// For example "a.txt text/plain 0 sher" followed by the display path, where 0 is
			// is_pending for a finished entry.
			return c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " "
				+ new String(resolver.openInputStream(uri).readAllBytes()) + " " + ((Map<?, ?>) saved).get("displayPath");
		}
	}

	@Test
	public void saveFileAddsAFinishedDownloadsEntry() throws Exception {
		// The name "a" with text/plain comes back as a.txt, so the extension comes from the type.
		assertEquals("a.txt text/plain 0 sher " + downloads + "/a.txt", stored(save("a", "text/plain")));
	}

	@Test
	public void saveFileBelowAndroid10OverwritesThePublicFile() throws Exception {
		// Pretends to run on Android 9; the finally block sets the level back to 35.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			File file = new File(downloads, "a.txt");
			downloads.mkdirs();
			// The old content is longer, so reading back only "sher" shows the file was truncated
			// and not overwritten from the start.
			Files.writeString(file.toPath(), "older and longer");
			// Below Android 10 the answer is a file: uri and the plain path, and a null type still
			// saves.
			assertEquals(Map.of("uri", Uri.fromFile(file).toString(), "displayPath", file.getPath()), save("a.txt", null));
			assertEquals("sher", Files.readString(file.toPath()));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void saveFileReportsMissingArgumentsAndFailedInsertsAndWrites() throws Exception {
		assertEquals("BAD_ARGS", save(null, null));
		assertEquals("BAD_ARGS", call(activity, "saveFile", "fileName", "a.txt"));
		// A null type falls back to application/octet-stream.
		assertEquals("a.bin application/octet-stream 0 sher " + downloads + "/a.bin", stored(save("a.bin", null)));
		String next = "content://media/external/downloads/2";
		// Makes writing to the uri of the next insert throw, so the save must answer WRITE_FAILED.
		shadowOf(resolver).registerOutputStreamSupplier(Uri.parse(next), () -> { throw new IllegalStateException(); });
		assertEquals("WRITE_FAILED", save("b.bin", null));
		// The failed entry must also be gone from the store.
		assertEquals("none", stored(Map.of("uri", next)));
		// Puts a provider whose insert gives null on the media authority, which the channel
		// reports as INSERT_FAILED.
		Robolectric.setupContentProvider(NoInserts.class, "media");
		assertEquals("INSERT_FAILED", save("a.txt", null));
	}

	@Test
	public void openFileStartsAViewerOrAnswersFalse() {
		assertEquals(true, call(activity, "openFile", "uri", "content://media/1"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " content://media/1 */*", intent.getAction() + " " + intent.getData() + " " + intent.getType());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		// From here startActivity throws ActivityNotFoundException when nothing handles the
		// intent, and openFile answers false instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(false, call(activity, "openFile", "uri", "content://media/1", "mimeType", "text/plain"));
		assertEquals("BAD_ARGS", call(activity, "openFile"));
		// A method the handler does not know answers notImplemented.
		assertEquals("notImplemented", call(activity, "deleteFile"));
	}

	/** A media store that inserts nothing, as a slice provider's insert gives null. */
	public static final class NoInserts extends android.app.slice.SliceProvider {
		/**
		 * Returning true marks the provider as loaded, so the resolver routes media calls to it.
		 */
		public boolean onCreate() { return true; }
	}
}
