/*
 * Passes checkServerTrusted an empty chain with auth type RSA, and passes only if
 * IllegalArgumentException is thrown.
 */
package support;

import java.security.cert.X509Certificate;

import org.junit.Test;

public class CertificateValidatorTest {
    @Test(expected = IllegalArgumentException.class)
    public void emptyChainIsRejected() throws Exception {
        new CertificateValidator().checkServerTrusted(new X509Certificate[0], "RSA");
    }
}
