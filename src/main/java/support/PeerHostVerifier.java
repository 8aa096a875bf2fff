package support;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import brivorio.miradio.global.SesionApp;

public final class PeerHostVerifier implements HostnameVerifier {
    // The platform's verifier, taken before this one is installed as the default.
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        int i = SesionApp.DEFAULT_VALUE;
        // Both checks must hold: an exact, case-sensitive match with the session's peer host, and
        // the platform's default hostname check.
        return hostname.equals(session.getPeerHost())
                && PLATFORM_VERIFIER.verify(hostname, session);
    }
}
