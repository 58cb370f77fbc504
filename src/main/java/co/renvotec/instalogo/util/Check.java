/*
 * Argument guards that throw IllegalArgumentException with a fixed message when a reference is
 * null, a char sequence is null or empty, or a long is zero or negative.
 */
package co.renvotec.instalogo.util;

/**
 * Runtime preconditions check helpers.
 *
 */
public final class Check {
  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private Check() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  public static void notNull(Object object) {
    if (object == null) {
      throw new IllegalArgumentException("An object must not be null");
    }
  }

  public static void notEmpty(CharSequence text) {
    if (text == null) {
      throw new IllegalArgumentException("A CharSequence must not be null");
    }
    if (text.length() == 0) {
      throw new IllegalArgumentException("A CharSequence must not be empty");
    }
  }

  public static void positive(long value) {
    // Zero fails too, so positive(0) throws "A value must be positive: 0".
    if (value <= 0) {
      throw new IllegalArgumentException("A value must be positive: " + value);
    }
  }
}
