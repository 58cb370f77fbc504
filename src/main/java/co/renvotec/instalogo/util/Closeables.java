package co.renvotec.instalogo.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable helper methods.
 *
 */
public final class Closeables {
  /** Log identifier. */
  private static final String TAG = Closeables.class.getSimpleName();

  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private Closeables() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  /** Closes quietly: null is skipped and a failure is only logged. */
  public static void close(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        Log.w(TAG, "Could not close", e);
      }
    }
  }
}
