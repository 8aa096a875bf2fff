/*
 * Indexes trusted certificates by subject principal so OkHttp can find the anchor that signed a
 * given certificate. Each subject maps to an insertion-ordered set, because several certificates
 * can share a subject. A lookup takes the set for the certificate's issuer and returns the first
 * member whose public key verifies the certificate's signature, or null. equals and hashCode
 * compare the whole map.
 */
package net.ralmero;

public final class TrustedIssuerMap implements okhttp3.internal.tls.TrustRootIndex {
    public final java.util.LinkedHashMap issuersBySubject;

    public TrustedIssuerMap(java.security.cert.X509Certificate... certificates) {
        java.util.LinkedHashMap bySubject = new java.util.LinkedHashMap();
        this.issuersBySubject = bySubject;
        for (java.security.cert.X509Certificate x509Certificate : certificates) {
            javax.security.auth.x500.X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            java.util.Set issuers = (java.util.Set) bySubject.get(subjectX500Principal);
            if (issuers == null) {
                // An ordered set makes candidates be tried in constructor order, and certificates
                // that are equal are stored once.
                issuers = new java.util.LinkedHashSet(1);
                bySubject.put(subjectX500Principal, issuers);
            }
            issuers.add(x509Certificate);
        }
    }

    @Override
    public final java.security.cert.X509Certificate findByIssuerAndSignature(java.security.cert.X509Certificate x509Certificate) {
        java.util.Set issuers = (java.util.Set) this.issuersBySubject.get(x509Certificate.getIssuerX500Principal());
        if (issuers == null) {
            return null;
        }
        for (java.security.cert.X509Certificate candidate : (java.util.Set<java.security.cert.X509Certificate>) issuers) {
            java.security.PublicKey publicKey = candidate.getPublicKey();
            try {
                x509Certificate.verify(publicKey);
                return candidate;
            } catch (java.lang.Exception e) {
            }
        }
        return null;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (obj != this) {
            return (obj instanceof net.ralmero.TrustedIssuerMap) && ((net.ralmero.TrustedIssuerMap) obj).issuersBySubject.equals(this.issuersBySubject);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.issuersBySubject.hashCode();
    }
}
