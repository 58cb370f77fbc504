package co.renvotec.instalogo.util;

import co.renvotec.instalogo.C;

import java.util.Date;

/**
 * Date helper methods, in the pattern JsonHelper reads dates with.
 *
 */
public final class DateParser {
  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private DateParser() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  public static String formatDate(Date date) {
    return C.getSimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date);
  }
}
