/*
 * Verifies a TLS host name against the subject alternative names of the peer's first certificate;
 * the subject common name is never consulted. An IP literal host must equal an IP-address entry,
 * ignoring case. Any other host is compared with each DNS entry after lowercasing and adding a
 * trailing dot, and only a single leading `*.` wildcard covering one label is allowed. The static
 * helpers work on a certificate directly, and INSTANCE is a shared verifier.
 */
package net.ralmero;

public final class HostnameChecker implements javax.net.ssl.HostnameVerifier {
    public static final net.ralmero.HostnameChecker INSTANCE = new net.ralmero.HostnameChecker();

    // Subject alternative names of the given type (2: DNS name, 7: IP address).
    public static java.util.List<java.lang.String> getSubjectAltNames(java.security.cert.X509Certificate x509Certificate, int nameType) {
        java.lang.Object altName;
        java.util.ArrayList result = new java.util.ArrayList();
        try {
            // Java returns null when the certificate has no alternative-name extension; that case
            // and a parse failure both give an empty list.
            java.util.Collection<java.util.List<?>> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return java.util.Collections.emptyList();
            }
            for (java.util.List<?> list : subjectAlternativeNames) {
                // Each entry is a list whose element 0 is the Integer name type and element 1 its
                // value; shorter or null entries are skipped.
                if (list != null && list.size() >= 2) {
                    java.lang.Integer type = (java.lang.Integer) list.get(0);
                    if (type != null && type.intValue() == nameType && (altName = list.get(1)) != null) {
                        // For DNS (2) and IP (7) names Java supplies the value as a String, which
                        // makes this cast hold for those types.
                        result.add((java.lang.String) altName);
                    }
                }
            }
            return result;
        } catch (java.security.cert.CertificateParsingException e) {
            return java.util.Collections.emptyList();
        }
    }

    public static boolean verifyHostname(java.lang.String host, java.security.cert.X509Certificate x509Certificate) {
        boolean matches;
        // OkHttp's IP check decides which kind of alternative name the host is compared against.
        if (okhttp3.internal.Util.verifyAsIpAddress(host)) {
            java.util.Iterator<java.lang.String> it = getSubjectAltNames(x509Certificate, 7).iterator();
            while (it.hasNext()) {
                if (host.equalsIgnoreCase(it.next())) {
                    return true;
                }
            }
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale, where rules such as the
        // Turkish dotless i would change letters.
        java.lang.String lowerCase = host.toLowerCase(java.util.Locale.US);
        java.util.Iterator<java.lang.String> dnsNames = getSubjectAltNames(x509Certificate, 2).iterator();
        while (true) {
            if (!dnsNames.hasNext()) {
                return false;
            }
            java.lang.String altName = dnsNames.next();
            // Names that are empty, start with a dot or end with two dots are rejected on either
            // side before any comparison.
            if (altName == null || altName.length() == 0 || altName.startsWith(".") || altName.endsWith("..") || lowerCase == null || lowerCase.length() == 0 || lowerCase.startsWith(".") || lowerCase.endsWith("..")) {
                matches = false;
            } else {
                // Adding a trailing dot to both names makes "example.com" and "example.com."
                // compare equal; once added to the host it stays for later entries.
                if (!lowerCase.endsWith(".")) {
                    lowerCase = lowerCase + '.';
                }
                if (!altName.endsWith(".")) {
                    altName = altName + '.';
                }
                java.lang.String pattern = altName.toLowerCase(java.util.Locale.US);
                if (pattern.contains("*")) {
                    // Only a single leading "*." wildcard covering exactly one label is accepted.
                    if (!pattern.startsWith("*.") || pattern.indexOf(42, 1) != -1 || lowerCase.length() < pattern.length() || "*.".equals(pattern)) {
                        matches = false;
                    } else {
                        java.lang.String suffix = pattern.substring(1);
                        if (!lowerCase.endsWith(suffix)) {
                            matches = false;
                        } else {
                            int length = lowerCase.length() - suffix.length();
                            if (length <= 0 || lowerCase.lastIndexOf(46, length - 1) == -1) {
                                matches = true;
                            } else {
                                matches = false;
                            }
                        }
                    }
                } else {
                    matches = lowerCase.equals(pattern);
                }
            }
            if (matches) {
                return true;
            }
        }
    }

    /**
     * IP-address names come first, followed by DNS names, in a list sized to hold both.
     */
    public static java.util.ArrayList<java.lang.String> getAllSubjectNames(java.security.cert.X509Certificate x509Certificate) {
        java.util.List<java.lang.String> ipNames = getSubjectAltNames(x509Certificate, 7);
        java.util.List<java.lang.String> dnsNames = getSubjectAltNames(x509Certificate, 2);
        java.util.ArrayList<java.lang.String> result = new java.util.ArrayList<>(ipNames.size() + dnsNames.size());
        result.addAll(ipNames);
        result.addAll(dnsNames);
        return result;
    }

    @Override
    public final boolean verify(java.lang.String host, javax.net.ssl.SSLSession session) {
        try {
            // The first peer certificate is the peer's own certificate;
            // SSLPeerUnverifiedException, a subclass of SSLException, yields false instead of
            // propagating.
            return verifyHostname(host, (java.security.cert.X509Certificate) session.getPeerCertificates()[0]);
        } catch (javax.net.ssl.SSLException e) {
            return false;
        }
    }
}
