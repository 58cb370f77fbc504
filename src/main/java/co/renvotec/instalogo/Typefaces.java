package co.renvotec.instalogo;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import co.renvotec.instalogo.res.FontResources;
import co.renvotec.instalogo.util.Check;

import java.util.EnumMap;

/**
 * This class provides functionality for Instalogo to load custom fonts from the
 * <b>assets/fonts</b> directory.
 */
public final class Typefaces {
	/**
	 * Shared across threads; every access holds the lock on this map.
	 */
	private static final EnumMap<FontResources.Name, Typeface> CACHE = new EnumMap<FontResources.Name, Typeface>(
			FontResources.Name.class);

	private Typefaces() {
		// So this class will not get instantiated
	}

	/**
	 * The paint is left unchanged for DEFAULT or when loading fails. It must be non-null once a
	 * font loads.
	 */
	public static void set(final Context context, final FontResources.Name fontName,
			final Paint paint) {
		Check.notNull(context);
		Check.notNull(fontName);

		// Fast return if the font is "default"
		if (fontName == FontResources.Name.DEFAULT) {
			return;
		}

		// Get the Typeface
		final Typeface typeface = get(context, fontName);

		if (typeface != null) {
			paint.setTypeface(typeface);
		}
	}

	public static Typeface get(final Context context, final FontResources.Name fontName) {
		Check.notNull(context);
		Check.notNull(fontName);

		// Fast return if font is "default"
		if (fontName == FontResources.Name.DEFAULT) {
			return null;
		}

		// Synchronize on the cache and do the work
		synchronized (CACHE) {
			// Failed loads are not cached, so a missing asset is retried on every call.
			if (!CACHE.containsKey(fontName)) {
				// Lookup the typeface from the assets/fonts directory
				try {
					// The path is relative to the assets root, under fonts/.
					final Typeface typeface = Typeface.createFromAsset(context.getAssets(),
							"fonts/" + fontName.filename);

					// Add it to the cache
					CACHE.put(fontName, typeface);
				} catch (final Exception ex) {
					return null;
				}
			}

			// And get it back from the cache, since we certainly have it
			return CACHE.get(fontName);
		}
	}
}
