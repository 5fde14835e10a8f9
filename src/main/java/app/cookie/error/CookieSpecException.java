/*
 * Checked IOException subtype with an optional message and cause. The cause is set through
 * initCause, so the cause-only constructor leaves the message null.
 */
package app.cookie.error;

import java.io.IOException;

public class CookieSpecException extends IOException{

    private static final long serialVersionUID = -7281385706782665299L;

    public CookieSpecException() {}

    public CookieSpecException(String message) {
        super(message);
    }

    public CookieSpecException(Throwable cause) {
        initCause(cause);
    }

    public CookieSpecException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

}
