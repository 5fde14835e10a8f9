package app.cookie.error;

import java.io.IOException;

public class CookieException extends IOException{
    /**
     * Create a new exception.
     */
    public CookieException(){
        super();
    }

    /**
     * Create a new exception with message string.
     *
     * @param message New exception's message.
     */
    public CookieException(String message){
        super(message);
    }

    /**
     * Create a new exception with cause exception.
     *
     * @param cause New exception's cause.
     */
    public CookieException(Throwable cause){
        initCause(cause);
    }

    /**
     * Create a new exception with cause exception and message string.
     *
     * @param message New exception's message
     * @param cause   New exception's cause
     */
    public CookieException(String message, Throwable cause){
        super(message);
        initCause(cause);
    }
}
