/*
 * An unchecked exception for log parsing errors, offering the four standard RuntimeException
 * constructor forms.
 */
package app.log.format;

/**
 * 日志解析异常。
 */
public class LogParseException extends RuntimeException{
    private static final long serialVersionUID = -5365630128856068164L;

    public LogParseException() {
    }

    public LogParseException(String message) {
        super(message);
    }

    public LogParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public LogParseException(Throwable cause) {
        super(cause);
    }
}
