package app.message;

/**
 * The outcome of an action: whether it succeeded, its message (empty on success), and the error
 * detail when it failed.
 */
public class ActionResult {
    public final boolean success;
    public final String message;
    public final String errorInfo;

    public ActionResult(boolean success, String message, String errorInfo) {
        this.success = success;
        this.message = message;
        this.errorInfo = errorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
