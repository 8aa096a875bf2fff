/*
 * Opens the archive with verification on and reads each non-directory entry outside META-INF to
 * its end, so the JAR machinery checks its digest. Each entry's signers are then compared as a set
 * with those of the first such entry. The agreed signers become arrays of X.509 certificates, each
 * in the order of that signer's certificate path.
 */
package signing;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import ads.SignatureNotFoundException;

/**
 * Verifies the JAR signature of a package file and returns one certificate chain per signer.
 * Every entry outside META-INF must be signed, and by the same signers.
 */
public final class ApkSignatureVerifier {

    private ApkSignatureVerifier() {}

    public static X509Certificate[][] verify(String path) throws SignatureNotFoundException, IOException {
        // The true argument turns verification on; the try closes the file on every exit,
        // including the throws below.
        try (JarFile jarFile = new JarFile(path, true)) {
            CodeSigner[] signers = null;
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // The signers are known, and the digests checked, only once the entry is read fully.
                try (InputStream in = jarFile.getInputStream(entry)) {
                    // The bytes are discarded, because only reading to end-of-stream matters. A
                    // digest mismatch surfaces as a SecurityException from read.
                    while (in.read(buffer) != -1) {
                    }
                }
                CodeSigner[] entrySigners = entry.getCodeSigners();
                if (entrySigners == null || entrySigners.length == 0) {
                    throw new SignatureNotFoundException("No signature found for " + entry.getName());
                }
                // Order and duplicates are ignored: two arrays holding the same signers in any
                // order count as equal, checked with containsAll both ways.
                if (signers == null) {
                    signers = entrySigners;
                } else if (!Arrays.asList(signers).containsAll(Arrays.asList(entrySigners))
                        || !Arrays.asList(entrySigners).containsAll(Arrays.asList(signers))) {
                    throw new SecurityException("Entries are signed by different signers: " + entry.getName());
                }
            }
            // Reached when the archive holds only directories and META-INF entries.
            if (signers == null) {
                throw new SignatureNotFoundException("No signed entries");
            }
            X509Certificate[][] chains = new X509Certificate[signers.length][];
            for (int i = 0; i < signers.length; i++) {
                List<? extends Certificate> certificates = signers[i].getSignerCertPath().getCertificates();
                chains[i] = certificates.toArray(new X509Certificate[0]);
            }
            return chains;
        }
    }
}
