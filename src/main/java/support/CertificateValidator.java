/*
 * Trust manager whose server check first rejects a missing leaf certificate or one with no
 * subject. When authType is non-empty, it then passes the chain to the platform's default X509
 * trust manager, and that manager's exceptions reach the caller.
 */
package support;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertificateValidator implements X509TrustManager {
    @Override // javax.net.ssl.X509TrustManager
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A null or empty chain, or a null first entry, throws IllegalArgumentException rather
        // than CertificateException, so a caller catching only CertificateException will not catch
        // it.
        if (chain == null || chain.length == 0 || chain[0] == null) {
            throw new IllegalArgumentException("Certificado Nulo");
        }
        X509Certificate x509Certificate = chain[0];
        // Only the leaf, chain[0], is checked here.
        if (x509Certificate.getSubjectX500Principal() == null) {
            throw new CertificateException("Datos de certificado insuficientes");
        }
        // The chain must also be trusted by the platform's default trust store.
        if (authType != null && !authType.isEmpty()) {
            getDefaultTrustManager().checkServerTrusted(chain, authType);
        }
    }

    @Override // javax.net.ssl.X509TrustManager
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * A new factory is built on each call. Initializing it with a null KeyStore loads the
     * platform's default trust store. The first X509TrustManager it lists is returned, and a
     * failed lookup is rethrown as CertificateException.
     */
    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
