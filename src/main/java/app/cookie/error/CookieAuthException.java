/*
 * Checked IOException subtype with an optional message and cause. The cause is attached through
 * initCause, so the cause-only constructor leaves the message null.
 */
package app.cookie.error;

import java.io.IOException;

/**
 * Thrown when Cookie cause an exception.
 */
public class CookieAuthException extends IOException {

	private static final long serialVersionUID = -5588326043064908201L;

	public CookieAuthException() {
        super();
    }

    public CookieAuthException(String message) {
        super(message);
    }

    public CookieAuthException(Throwable cause) {
        initCause(cause);
    }

    public CookieAuthException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

}
