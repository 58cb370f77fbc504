package co.renvotec.instalogo;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared conversions: density-independent pixels to screen pixels, and date formats.
 */
public final class C {

    private C() {
    }

    /**
     * Rounds to the nearest pixel; e.g. 80 dp on a 1.5 density screen gives 120 px.
     */
    public static int dpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Locale.US keeps the digits ASCII, so dates written on one device parse on another.
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
