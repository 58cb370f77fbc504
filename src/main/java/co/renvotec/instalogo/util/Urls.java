/*
 * Opens a URL in whatever app handles a view intent for it, reporting success as a boolean.
 */
package co.renvotec.instalogo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * URL functions.
 *
 */
public final class Urls {
  /** Log identifier. */
  private static final String TAG = Urls.class.getSimpleName();

  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private Urls() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  public static boolean openUrl(Activity activity, String url) {
    boolean opened = true;

    // Any exception from parsing or starting the activity, such as no app handling the intent, is
    // logged and turns the result false.
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      activity.startActivity(intent);
    } catch (Exception e) {
      Log.e(TAG, "Could not open the page: %s", e);
      opened = false;
    }

    return opened;
  }
}
