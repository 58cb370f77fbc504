package co.renvotec.instalogo.util;

import android.graphics.Bitmap;

/**
 * Bitmap helper methods.
 *
 */
public final class Bitmaps {
  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private Bitmaps() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  /** Frees the pixels; null and already recycled bitmaps are left alone. */
  public static void recycle(Bitmap bitmap) {
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }
}
