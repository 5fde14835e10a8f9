package app.plugin.signature;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A verified proof-of-rotation record of a v3 signer: the signing certificates from the oldest to
 * the current one, and the flags each certificate was given, in the same order.
 */
public class ProofOfRotation {
    public final List<X509Certificate> certs;
    public final List<Integer> flagsList;

    public ProofOfRotation(List<X509Certificate> certs, List<Integer> flagsList) {
        this.certs = certs;
        this.flagsList = flagsList;
    }
}
