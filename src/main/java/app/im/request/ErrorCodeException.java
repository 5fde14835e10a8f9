/*
 * Checked exception carrying an integer error code that is set once at construction.
 */
package app.im.request;

public class ErrorCodeException extends Exception {
    private final int mErrorCode;

    public ErrorCodeException(int errorCode) {
        super();
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
