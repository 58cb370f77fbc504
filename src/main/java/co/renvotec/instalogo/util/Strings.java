/*
 * Text helpers: an emptiness test, plus whole-file load and save that report failure through a
 * null or false result and a logged error instead of throwing.
 */
package co.renvotec.instalogo.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * String helper methods.
 *
 */
public final class Strings {

	/** Logging identifier. */
	private static final String TAG = Strings.class.getSimpleName();

	///////////////////////////////////////////// Construction ////////////////////////////////////////////

	private Strings() {
	}

	////////////////////////////////////////////// Operations /////////////////////////////////////////////

	public static boolean isEmpty(CharSequence text) {
		// Null counts as empty.
		return text == null || text.length() == 0;
	}

	/** Loads a string from a file. */
	public static String load(File file) {
		String result = null;

		if (file != null && file.exists() && !file.isDirectory()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				StringBuilder content = new StringBuilder();
				// Every line, the last one included, gets a '\n', so line endings come out as '\n'
				// and a non-empty result always ends with one; an empty file gives "".
				for (String line; (line = reader.readLine()) != null; ) {
					content.append(line).append('\n');
				}

				result = content.toString();
			} catch (Exception e) {
				Log.e(TAG, "Could not load a text file", e);
			} finally {
				Closeables.close(reader);
			}
		}

		return result;
	}

	/** Saves a string to a file. */
	public static boolean save(File file, String text) {
		boolean result = false;

		// Rejects only a null file or a directory; an existing file is overwritten, not appended
		// to.
		if (file != null && (!file.exists() || !file.isDirectory())) {
			if (text == null) {
				// A null text still writes the file, leaving it empty.
				text = "";
			}

			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(file));
				writer.write(text);
				result = true;
			} catch (Exception e) {
				Log.e(TAG, "Could not save a text file", e);
			} finally {
				Closeables.close(writer);
			}
		}

		return result;
	}
}
