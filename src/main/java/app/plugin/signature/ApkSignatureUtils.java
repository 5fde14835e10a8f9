package app.plugin.signature;

import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

/**
 * Compares the signature sets of two packages.
 */
public class ApkSignatureUtils {

    /**
     * True when both sets are non-empty and hold the same signatures. Sets that differ byte for
     * byte are compared once more by their decoded certificates, so two encodings of the same
     * certificate still match; a signature that is not an X.509 certificate throws
     * CertificateException.
     */
    public static boolean signaturesMatch(Signature[] first, Signature[] second) throws CertificateException {
        if (first == null || second == null || first.length == 0 || second.length == 0) {
            return false;
        }
        Set<Signature> firstSet = new HashSet<>();
        for (Signature signature : first) {
            firstSet.add(signature);
        }
        Set<Signature> secondSet = new HashSet<>();
        for (Signature signature : second) {
            secondSet.add(signature);
        }
        if (firstSet.equals(secondSet)) {
            return true;
        }
        return decode(first).equals(decode(second));
    }

    /** The DER encodings of the decoded certificates. */
    public static Set<ByteBuffer> decode(Signature[] signatures) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        Set<ByteBuffer> result = new HashSet<>();
        for (Signature signature : signatures) {
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
            result.add(ByteBuffer.wrap(certificate.getEncoded()));
        }
        return result;
    }
}
