/*
 * Builds a cleaned certificate chain for OkHttp from the certificates a peer presents, using a
 * TrustRootIndex of trust anchors. Starting from the first certificate, each step looks for that
 * certificate's signer, first among the trust anchors and then among the remaining presented
 * certificates, and appends it. The chain ends at a self-signed trusted root, or at the last
 * certificate reached once some trust anchor has been found. Otherwise it throws
 * SSLPeerUnverifiedException. equals and hashCode delegate to the index, so two cleaners over
 * equal indexes compare equal.
 */
package net.ralmero;

public final class ChainCleaner extends okhttp3.internal.tls.CertificateChainCleaner {
    public final okhttp3.internal.tls.TrustRootIndex trustAnchors;

    public ChainCleaner(okhttp3.internal.tls.TrustRootIndex trustAnchors) {
        this.trustAnchors = trustAnchors;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (obj != this) {
            return (obj instanceof net.ralmero.ChainCleaner) && ((net.ralmero.ChainCleaner) obj).trustAnchors.equals(this.trustAnchors);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.trustAnchors.hashCode();
    }

    // Rebuilds the chain from the leaf up to a trusted, self-signed root, at most 9 steps deep.
    @Override
    public final java.util.List clean(java.util.List chain, java.lang.String hostname) throws javax.net.ssl.SSLPeerUnverifiedException {
        // Example: a chain of [leaf, intermediate] with the root among the anchors. Step 0 finds
        // no anchor for the leaf, so the intermediate is taken from the queue. Step 1 finds the
        // self-signed root, so [leaf, intermediate, root] is returned.
        java.util.ArrayDeque queue = new java.util.ArrayDeque(chain);
        java.util.ArrayList result = new java.util.ArrayList();
        // The first certificate is taken as the leaf; an empty chain makes removeFirst throw
        // NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;
        int i = 0;
        // Each step adds at most one certificate, so reaching 9 steps without a self-signed
        // trusted root ends in the "too long" exception.
        while (i < 9) {
            java.security.cert.X509Certificate toVerify = (java.security.cert.X509Certificate) result.get(result.size() - 1);
            java.security.cert.X509Certificate trustedCert = this.trustAnchors.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // The anchor is not appended when it is the leaf itself, so a leaf that is also an
                // anchor is not listed twice.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                boolean selfSigned;
                // A certificate counts as self-signed only if its issuer equals its subject and
                // its signature also verifies with its own public key.
                if (!trustedCert.getIssuerDN().equals(trustedCert.getSubjectDN())) {
                    selfSigned = false;
                } else {
                    try {
                        trustedCert.verify(trustedCert.getPublicKey());
                        selfSigned = true;
                    } catch (java.security.GeneralSecurityException e) {
                        selfSigned = false;
                    }
                }
                if (selfSigned) {
                    return result;
                }
                // Remembering that an anchor was reached lets a later failed search return the
                // chain built so far instead of throwing.
                foundTrustedCertificate = true;
            } else {
                // Without an anchor, the first remaining presented certificate whose subject
                // matches the issuer and whose key verifies the signature is used as the next
                // link.
                java.util.Iterator it = queue.iterator();
                java.security.cert.X509Certificate candidate = null;
                boolean signedByCandidate = false;
                while (!signedByCandidate && it.hasNext()) {
                    candidate = (java.security.cert.X509Certificate) it.next();
                    if (toVerify.getIssuerDN().equals(candidate.getSubjectDN())) {
                        try {
                            toVerify.verify(candidate.getPublicKey());
                            signedByCandidate = true;
                        } catch (java.security.GeneralSecurityException e) {
                        }
                    }
                }
                if (!signedByCandidate) {
                    if (foundTrustedCertificate) {
                        return result;
                    }
                    throw new javax.net.ssl.SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }
                // Removing the used certificate from the queue stops it from being matched again,
                // so the search cannot loop over the same certificate.
                it.remove();
                result.add(candidate);
            }
            i++;
        }
        throw new javax.net.ssl.SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }
}
