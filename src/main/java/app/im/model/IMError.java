package app.im.model;

/**
 * The failure of an IM request as its listeners receive it: the status code and the server's
 * status message, with the log id of the response when there was one.
 */
public class IMError {

    private final int code;
    private final String statusMsg;
    private final String logId;

    public IMError(int code, String statusMsg) {
        this(code, statusMsg, "");
    }

    public IMError(int code, String statusMsg, String logId) {
        this.code = code;
        this.statusMsg = statusMsg != null ? statusMsg : "";
        this.logId = logId != null ? logId : "";
    }

    public int getCode() {
        return code;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getLogId() {
        return logId;
    }

    @Override
    public String toString() {
        return "IMError{code=" + code + ", statusMsg='" + statusMsg + "', logId='" + logId + "'}";
    }
}
