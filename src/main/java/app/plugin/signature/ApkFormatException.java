package app.plugin.signature;

/**
 * The file is not an APK whose signing block can be located: not a ZIP, a ZIP64 archive, or no or
 * a malformed APK Signing Block before the central directory.
 */
public class ApkFormatException extends Exception {

    public ApkFormatException(String message) {
        super(message);
    }

    public ApkFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
