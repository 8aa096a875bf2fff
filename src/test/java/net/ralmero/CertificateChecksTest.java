/*
 * Tests chain cleaning and hostname checks against a three-level chain built once for the class: a
 * self-signed root, an intermediate signed by the root, and a leaf signed by the intermediate with
 * two DNS subject alternative names. ChainCleaner, trusting only the root, must put presented
 * certificates in leaf, intermediate, root order and drop unrelated ones. HostnameChecker must
 * match subject alternative names only, with one-label wildcards, ignoring case and a final dot.
 */
package net.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

@SuppressWarnings("deprecation")
public class CertificateChecksTest {
    static KeyPair rootKeys;
    static KeyPair intermediateKeys;
    static KeyPair leafKeys;
    static X509Certificate root;
    static X509Certificate intermediate;
    static X509Certificate leaf;

    /**
     * Signs with issuerKey; validity runs from a minute ago to an hour ahead, so the certificate
     * is valid while the tests run. Serials come from nanoTime. DNS names become a non-critical
     * subjectAlternativeName extension only when given, so root and intermediate have none.
     */
    static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey, String... dnsNames) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(new X500Principal(issuer));
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000L));
        generator.setPublicKey(subjectKeys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        if (dnsNames.length > 0) {
            GeneralName[] names = new GeneralName[dnsNames.length];
            for (int i = 0; i < dnsNames.length; i++) {
                names[i] = new GeneralName(GeneralName.dNSName, dnsNames[i]);
            }
            generator.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
        }
        return generator.generate(issuerKey);
    }

    @BeforeClass
    public static void makeChain() throws Exception {
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA keys, one pair per chain level. They are generated once in @BeforeClass,
        // and every test shares this chain.
        keys.initialize(2048);
        rootKeys = keys.generateKeyPair();
        intermediateKeys = keys.generateKeyPair();
        leafKeys = keys.generateKeyPair();
        root = certificate("CN=Test Root", rootKeys, "CN=Test Root", rootKeys.getPrivate());
        intermediate = certificate("CN=Test Intermediate", intermediateKeys, "CN=Test Root", rootKeys.getPrivate());
        leaf = certificate("CN=radio.example.test", leafKeys, "CN=Test Intermediate", intermediateKeys.getPrivate(),
                "radio.example.test", "*.cdn.example.test");
    }

    @Test
    public void chainIsCleanedDownToTheTrustedRoot() throws Exception {
        ChainCleaner cleaner = new ChainCleaner(new TrustedIssuerMap(root));
        // Self-signed under its own name with the leaf's keys, it links to nothing in the chain
        // and must be dropped.
        X509Certificate stranger = certificate("CN=Stranger", leafKeys, "CN=Stranger", leafKeys.getPrivate());
        // presented out of order and with an unrelated certificate
        List<Certificate> cleaned = cleaner.clean(Arrays.<Certificate>asList(leaf, stranger, intermediate), "radio.example.test");
        assertEquals(Arrays.asList(leaf, intermediate, root), cleaned);

        // The lookup goes by issuer name and signature. The root signed the intermediate, so it is
        // found; the leaf's issuer is the intermediate, which the map does not hold, so the result
        // is null.
        assertSame(root, new TrustedIssuerMap(root).findByIssuerAndSignature(intermediate));
        assertNull(new TrustedIssuerMap(root).findByIssuerAndSignature(leaf));
        try {
            // With only the stranger trusted, no path from the leaf reaches a trusted certificate,
            // so clean must throw SSLPeerUnverifiedException.
            new ChainCleaner(new TrustedIssuerMap(stranger)).clean(Arrays.<Certificate>asList(leaf, intermediate), "radio.example.test");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    @Test
    public void hostnameIsCheckedAgainstTheSubjectAltNames() {
        assertTrue(HostnameChecker.verifyHostname("radio.example.test", leaf));
        // Upper case and one trailing dot still match.
        assertTrue(HostnameChecker.verifyHostname("RADIO.example.test.", leaf));
        assertTrue(HostnameChecker.verifyHostname("img.cdn.example.test", leaf));
        // the wildcard covers exactly one label
        assertFalse(HostnameChecker.verifyHostname("a.img.cdn.example.test", leaf));
        // The bare parent name is not covered: the wildcard must stand for exactly one label.
        assertFalse(HostnameChecker.verifyHostname("cdn.example.test", leaf));
        assertFalse(HostnameChecker.verifyHostname("other.example.test", leaf));
        // the common name alone is never used
        assertFalse(HostnameChecker.verifyHostname("Test Intermediate", intermediate));
        // Names come back in the order they were written into the extension.
        assertEquals(Arrays.asList("radio.example.test", "*.cdn.example.test"), HostnameChecker.getAllSubjectNames(leaf));
    }
}
