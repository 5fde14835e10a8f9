package apk.signature;

/**
 * The APK Signing Block of an APK is malformed: missing, truncated, or with sizes and offsets that
 * do not agree.
 */
public class SignatureFormatException extends Exception {
    public SignatureFormatException(String message) {
        super(message);
    }
}
