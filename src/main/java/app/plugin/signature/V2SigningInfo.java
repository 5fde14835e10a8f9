package app.plugin.signature;

import java.security.cert.X509Certificate;

/**
 * The outcome of a v2 verification: one certificate chain per signer, and the verity root hash
 * when a signer supplied a verity digest (null otherwise).
 */
public class V2SigningInfo {
    public final X509Certificate[][] certs;
    public final byte[] verityRootHash;

    public V2SigningInfo(X509Certificate[][] certs, byte[] verityRootHash) {
        this.certs = certs;
        this.verityRootHash = verityRootHash;
    }
}
