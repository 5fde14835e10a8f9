package privacy;

/**
 * Thrown when the privacy policy refuses a sensitive API call (camera, microphone, ...), with the
 * policy's error code and message.
 */
public class PolicyException extends RuntimeException {
    private final int errorCode;
    private final String errorMsg;

    public PolicyException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
