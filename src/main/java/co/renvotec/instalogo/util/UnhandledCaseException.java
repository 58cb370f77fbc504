/*
 * Runtime exception whose message names the unhandled value, or leaves it out when built with no
 * argument.
 */
package co.renvotec.instalogo.util;

/**
 * Thrown when the switch statement doesn't handle some case, which indicates a bug.
 *
 */
public class UnhandledCaseException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  private final Object object;

  public UnhandledCaseException() {
    object = null;
  }

  public UnhandledCaseException(int item) {
    // The int is boxed, so new UnhandledCaseException(3) reports "BUG! unhandled case: 3".
    object = item;
  }

  public UnhandledCaseException(Enum<?> object) {
    Check.notNull(object);
    this.object = object;
  }

  public UnhandledCaseException(String message) {
    // Null or empty text throws IllegalArgumentException from Check instead.
    Check.notEmpty(message);
    object = message;
  }

  @Override
  public String getMessage() {
    return object == null ? "BUG! unhandled case" : "BUG! unhandled case: " + object;
  }
}
