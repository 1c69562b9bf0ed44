package pin.exception;

/**
 * Thrown by setPin when the alias already has a PIN marked as set.
 */
public final class PinAlreadySetException extends Exception {
}
