/*
 * Checks whether a list has any entries, accepting null.
 */
package co.renvotec.instalogo.util;

import java.util.List;

/**
 * List helper methods.
 *
 */
public final class Lists {
  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private Lists() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  public static boolean isEmpty(List<?> list) {
    // Null counts as empty, so callers need no separate null check.
    return list == null || list.isEmpty();
  }
}
