package app.plugin.signature;

import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import app.net.probe.PluginInstallUtils;

/**
 * Collects the signing certificates of an APK with the newest scheme it carries: v3, then v2,
 * then the v1 JAR signature, never below minSignatureScheme.
 */
public class ApkSignatureReader {

    /** The signing certificates found, one Signature per signer, and the scheme they came from. */
    public static class SigningDetails {
        public final Signature[] signatures;
        public final int signatureSchemeVersion;

        public SigningDetails(Signature[] signatures, int signatureSchemeVersion) {
            this.signatures = signatures;
            this.signatureSchemeVersion = signatureSchemeVersion;
        }
    }

    /**
     * A scheme whose block is missing falls through to the next older one; a block that is there
     * but does not verify, or no signature at all at or above minSignatureScheme, throws
     * ApkSignatureException.
     */
    public static SigningDetails collectCertificates(String apkPath, int minSignatureScheme) throws ApkSignatureException {
        if (minSignatureScheme > 3) {
            throw new ApkSignatureException("No signature found in package of version " + minSignatureScheme + " or newer for package " + apkPath);
        }
        try {
            V3SigningInfo v3 = PluginInstallUtils.readV3SigningInfo(apkPath);
            return new SigningDetails(toSignatures(new X509Certificate[][]{v3.certs}), 3);
        } catch (ApkFormatException e) {
            if (minSignatureScheme >= 3) {
                throw new ApkSignatureException("No APK Signature Scheme v3 signature in package " + apkPath, e);
            }
        } catch (Exception e) {
            throw new ApkSignatureException("Failed to collect certificates from " + apkPath + " using APK Signature Scheme v3", e);
        }
        try {
            X509Certificate[][] v2 = PluginInstallUtils.getV2Certificates(apkPath);
            return new SigningDetails(toSignatures(v2), 2);
        } catch (ApkFormatException e) {
            if (minSignatureScheme >= 2) {
                throw new ApkSignatureException("No APK Signature Scheme v2 signature in package " + apkPath, e);
            }
        } catch (Exception e) {
            throw new ApkSignatureException("Failed to collect certificates from " + apkPath + " using APK Signature Scheme v2", e);
        }
        return new SigningDetails(collectJarCertificates(apkPath), 1);
    }

    /**
     * The v1 (JAR) signers: every entry outside META-INF must be signed by the same certificates
     * as AndroidManifest.xml. Each entry is read to its end, which is what makes JarFile verify it.
     */
    public static Signature[] collectJarCertificates(String apkPath) throws ApkSignatureException {
        try (JarFile jarFile = new JarFile(apkPath, true)) {
            JarEntry manifestEntry = jarFile.getJarEntry("AndroidManifest.xml");
            if (manifestEntry == null) {
                throw new ApkSignatureException("Package " + apkPath + " has no manifest");
            }
            Certificate[] manifestCerts = loadCertificates(jarFile, manifestEntry);
            if (manifestCerts == null || manifestCerts.length == 0) {
                throw new ApkSignatureException("Package " + apkPath + " has no certificates at entry AndroidManifest.xml");
            }
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/") || entry == manifestEntry || entry.getName().equals("AndroidManifest.xml")) {
                    continue;
                }
                Certificate[] entryCerts = loadCertificates(jarFile, entry);
                if (entryCerts == null || entryCerts.length == 0) {
                    throw new ApkSignatureException("Package " + apkPath + " has no certificates at entry " + entry.getName());
                }
                if (!Arrays.equals(manifestCerts, entryCerts)) {
                    throw new ApkSignatureException("Package " + apkPath + " has mismatched certificates at entry " + entry.getName());
                }
            }
            Signature[] signatures = new Signature[manifestCerts.length];
            for (int i = 0; i < manifestCerts.length; i++) {
                signatures[i] = new Signature(manifestCerts[i].getEncoded());
            }
            return signatures;
        } catch (ApkSignatureException e) {
            throw e;
        } catch (IOException | SecurityException | CertificateEncodingException e) {
            throw new ApkSignatureException("Failed to collect certificates from " + apkPath, e);
        }
    }

    public static Certificate[] loadCertificates(JarFile jarFile, JarEntry entry) throws IOException {
        byte[] buffer = new byte[8192];
        try (InputStream is = jarFile.getInputStream(entry)) {
            while (is.read(buffer, 0, buffer.length) != -1) {
                // reading to the end verifies the entry
            }
        }
        return entry.getCertificates();
    }

    /** One Signature per signer: the encoding of the first certificate of its chain. */
    public static Signature[] toSignatures(X509Certificate[][] certificates) throws CertificateEncodingException {
        Signature[] signatures = new Signature[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            signatures[i] = new Signature(certificates[i][0].getEncoded());
        }
        return signatures;
    }
}
