/*
 * Connects a Flutter method channel to Android storage and viewing. "saveFile" writes a byte array
 * into the public Downloads folder, and "openFile" hands a URI string to whichever app can view
 * it. Below Android 10 (Q) the bytes go straight to a File. From Q on they go through a MediaStore
 * Downloads row that stays pending until the write finishes. Both save paths reply with a map of
 * "uri" and "displayPath", and each failure sends an error code and returns so no further reply
 * follows.
 */
package com.jalrilia.nigaarish;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import unnamed.FlutterActivity;
import unnamed.MethodCall;
import unnamed.MethodResult;

public final class MainActivity extends FlutterActivity {
	@Override
	protected void configureFlutterEngine() {
		// The channel name has to match the one the Dart side opens, or calls never arrive here.
		setMethodCallHandler("com.jalrilia.nigaarish/files", (call, result) -> handleMethodCall(this, call, result));
	}

	/**
	 * Dispatches on the method name; a method name other than the two handled replies
	 * notImplemented.
	 */
	public static void handleMethodCall(MainActivity activity, MethodCall call, MethodResult result) {
		switch (call.method) {
			case "saveFile": {
				String fileName = (String) call.argument("fileName");
				if (fileName == null) {
					result.error("BAD_ARGS", "fileName missing", null);
					return;
				}
				String mimeType = (String) call.argument("mimeType");
				if (mimeType == null) {
					// Falls back to a generic binary type; mimeType is used only on the MediaStore
					// path below.
					mimeType = "application/octet-stream";
				}
				byte[] bytes = (byte[]) call.argument("bytes");
				if (bytes == null) {
					result.error("BAD_ARGS", "bytes missing", null);
					return;
				}
				try {
					// Q is API 29, the first level with MediaStore.Downloads and RELATIVE_PATH.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
						File dir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						// The result of mkdirs is ignored; if the folder still cannot be made, the
						// FileOutputStream throws and the outer catch replies SAVE_FAILED.
						if (!dir.exists()) dir.mkdirs();
						// An existing file with the same name is truncated and overwritten.
						File out = new File(dir, fileName);
						try (FileOutputStream stream = new FileOutputStream(out)) {
							stream.write(bytes);
						}
						Map<String, Object> data = MapsKt.mapOf(
							new Pair<>("uri", Uri.fromFile(out).toString()),
							new Pair<>("displayPath", out.getAbsolutePath())
						);
						result.success(data);
					} else {
						ContentValues vals = new ContentValues();
						vals.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
						vals.put(MediaStore.Downloads.MIME_TYPE, mimeType);
						vals.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
						// Marks the row pending so other apps do not see the file while it is
						// being written.
						vals.put(MediaStore.Downloads.IS_PENDING, 1);
						ContentResolver resolver = activity.getApplicationContext().getContentResolver();
						Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, vals);
						if (uri == null) {
							result.error("INSERT_FAILED", "MediaStore insert returned null", null);
							return;
						}
						// write bytes
						try (OutputStream out = resolver.openOutputStream(uri)) {
							if (out == null) {
								// Deletes the row just inserted so no empty pending entry is left
								// in Downloads.
								resolver.delete(uri, null, null);
								result.error("WRITE_FAILED", "could not open output stream", null);
								return;
							}
							out.write(bytes);
						} catch (Exception ioe) {
							resolver.delete(uri, null, null);
							result.error("WRITE_FAILED", ioe.getMessage(), null);
							return;
						}

						// clear pending flag
						ContentValues pending = new ContentValues();
						pending.put(MediaStore.Downloads.IS_PENDING, 0);
						// Clearing IS_PENDING only after a successful write makes the finished
						// file visible.
						resolver.update(uri, pending, null, null);

						// Reads back the stored display name, since MediaStore may save under a
						// different name than requested; the requested name is kept if the query
						// returns nothing.
						String resolvedName = fileName;
						try (Cursor c = resolver.query(uri, new String[]{ MediaStore.Downloads.DISPLAY_NAME }, null, null, null)) {
							if (c != null) {
								if (c.moveToFirst()) {
									String n = c.getString(0);
									if (n != null) resolvedName = n;
								}
							}
						}
						// Builds a readable path for display only; openFile relies on the content
						// URI, not on this path.
						String displayPath = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
							.getAbsolutePath() + "/" + resolvedName;
						Map<String, Object> data = MapsKt.mapOf(
							new Pair<>("uri", uri.toString()),
							new Pair<>("displayPath", displayPath)
						);
						result.success(data);
					}
				} catch (Exception e) {
					result.error("SAVE_FAILED", e.getMessage(), null);
				}
				break;
			}
			case "openFile": {
				// Expects a URI string such as the "uri" returned by saveFile.
				String uri = (String) call.argument("uri");
				if (uri == null) {
					result.error("BAD_ARGS", "uri missing", null);
					return;
				}
				String mimeType = (String) call.argument("mimeType");
				if (mimeType == null) {
					// A wildcard type lets any viewer offer to open the file.
					mimeType = "*/*";
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(uri), mimeType);
					// Lets the receiving app read a content URI it has no permission of its own
					// for.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					result.success(true);
				} catch (Exception e) {
					// Failures here, such as no app handling the intent, reply false rather than
					// an error.
					result.success(false);
				}
				break;
			}
			default:
				result.notImplemented();
		}
	}
}
