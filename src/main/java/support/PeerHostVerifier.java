package support;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import brivorio.miradio.global.SesionApp;

public final class PeerHostVerifier implements HostnameVerifier {
    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String str, SSLSession sSLSession) {
        int i = SesionApp.DEFAULT_FLAG;
        // Both checks must hold: an exact, case-sensitive match with the session's peer host, and
        // the platform's default hostname check.
        return str.equals(sSLSession.getPeerHost())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
    }
}
