/*
 * Checked IOException subtype that can only be built with a detail message and no cause.
 */
package app.cookie.error;

import java.io.IOException;

public class CookieEncodeException extends IOException{
    private static final long serialVersionUID = -7658940387386078766L;

    public CookieEncodeException(String detailsMessage) {
        super(detailsMessage);
    }
}
