package app.cookie.monitor;

import java.io.IOException;

/**
 * A request failure that has already been reported to the network monitor; the monitor files it
 * under its own error type rather than by its cause.
 */
public class MonitoredException extends IOException {
    public MonitoredException(String message) {
        super(message);
    }

    public MonitoredException(String message, Throwable cause) {
        super(message, cause);
    }
}
