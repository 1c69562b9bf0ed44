package pin.exception;

/**
 * Thrown by changePin when the given current PIN does not match.
 */
public final class WrongPinException extends Exception {
}
