package app.signature;

/**
 * The APK Signing Block is missing or malformed.
 */
public class ApkSignatureException extends Exception {

    public ApkSignatureException(String message) {
        super(message);
    }
}
