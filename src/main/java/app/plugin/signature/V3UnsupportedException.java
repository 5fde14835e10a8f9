package app.plugin.signature;

/**
 * A v3 signer that does not target this platform version; such signers are skipped rather than
 * failing the verification.
 */
public class V3UnsupportedException extends Exception {

    public V3UnsupportedException(String message) {
        super(message);
    }
}
