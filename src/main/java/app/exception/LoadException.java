/*
 * Checked exception that carries only a message describing a load failure.
 */
package app.exception;

public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }
}
