package app.plugin.signature;

/**
 * The certificates of an APK could not be collected or did not verify.
 */
public class ApkSignatureException extends Exception {

    public ApkSignatureException(String message) {
        super(message);
    }

    public ApkSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
