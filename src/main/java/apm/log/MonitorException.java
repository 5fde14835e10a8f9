/*
 * A checked exception that wraps a reported error's tag and message with its original cause; each
 * constructor just passes its arguments to Exception.
 */
package apm.log;

public class MonitorException extends Exception {

    public MonitorException() {
        super();
    }

    public MonitorException(String message) {
        super(message);
    }

    public MonitorException(String message, Throwable cause) {
        super(message, cause);
    }

    public MonitorException(Throwable cause) {
        super(cause);
    }

}
