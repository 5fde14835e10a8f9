/*
 * Checked IOException subtype with an optional message and cause. The cause is set through
 * initCause, so the cause-only constructor leaves the message null.
 */
package app.cookie.error;

import java.io.IOException;

public class CookieParseException extends IOException{

    private static final long serialVersionUID = -5596590843227115865L;

    public CookieParseException() {}

    public CookieParseException(String message) {
        super(message);
    }

    public CookieParseException(Throwable cause) {
        initCause(cause);
    }

    public CookieParseException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

}
