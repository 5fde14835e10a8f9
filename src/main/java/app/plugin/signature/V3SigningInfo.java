package app.plugin.signature;

import java.security.cert.X509Certificate;

/**
 * The outcome of a v3 verification: the signer's certificate chain and its proof-of-rotation
 * record, null when the signer has none.
 */
public class V3SigningInfo {
    public final X509Certificate[] certs;
    public final ProofOfRotation por;

    public V3SigningInfo(X509Certificate[] certs, ProofOfRotation por) {
        this.certs = certs;
        this.por = por;
    }
}
