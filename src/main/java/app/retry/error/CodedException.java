/*
 * Runtime exception with an int code; code stays 0 under the two-argument constructor.
 */
package app.retry.error;

public class CodedException extends RuntimeException {

    private int code;

    public CodedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CodedException(int code, String message, Throwable throwable) {
        // Code 404 and the message "fail" give "fail:[code:404]".
        super(message + ":[code:" + code + "]", throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
