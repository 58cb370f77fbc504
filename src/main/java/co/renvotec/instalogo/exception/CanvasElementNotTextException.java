package co.renvotec.instalogo.exception;

/**
 * This exception is fired when an operation meant for text element
 * is attempted on an object other than text.
 */
public class CanvasElementNotTextException extends Throwable {
}
