package app.quavinex;

/**
 * A launcher badge or icon component that could not be applied.
 */
public class BadgeException extends Exception {
    public BadgeException(String message) {
        super(message);
    }
}
