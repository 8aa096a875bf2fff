/*
 * At process start, sets the HTTP user agent system property and installs a process-wide default
 * SSL socket factory and hostname verifier for HttpsURLConnection, built from CertificateValidator
 * and PeerHostVerifier. It also holds session-wide fields and works out the starting pager page
 * lazily.
 */
package brivorio.miradio.global;

import app.BaseApplication;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import app.settings.AppSettings;
import support.AppConfig;
import support.CertificateValidator;
import support.HttpConfig;
import support.PeerHostVerifier;

public class SesionApp extends BaseApplication
{
    public static final int DEFAULT_VALUE = (0);
    public boolean isReady = (false);
    public boolean sleepTimerActive = (false);
    public boolean isConnected = (false);
    public long lastUpdateTime = (0L);
    public long lastCheckTime = (0L);
    public int viewPagerCurrent = (-1);
    public int pendingCount = (0);
    public int themeId = (0);
    public boolean checkedRate = (false);
    public long sleepTimerEnd = (0L);
    public long sleepTimerDuration = (0L);


     @Override
    public final void onCreate()
    {
        super.onCreate();

        try
        {
            // Any failure to set the property is swallowed so that startup continues.
            System.setProperty("http.agent", HttpConfig.userAgent);
        }
        catch( Exception ignored )
        {
            ;
        }

        TrustManager[] trustManagers = new TrustManager[] { new CertificateValidator() };
        HostnameVerifier hostnameVerifier = new PeerHostVerifier();

        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; server trust is decided by
            // CertificateValidator.
            sc.init(
                    (KeyManager[]) null
                    , trustManagers
                    , new SecureRandom()
            );

            // These defaults apply to every HttpsURLConnection created afterwards that is not
            // given its own factory or verifier; if init throws, the platform defaults stay in
            // place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        }
        catch( NoSuchAlgorithmException | KeyManagementException e )
        {
            e.printStackTrace();
        }
    }


    public final int getViewPagerCurrent()
    {
        // -1 means not yet computed. For example, start tab disabled gives 0, while start tab
        // enabled gives 1 on the IE flavor and 2 otherwise; the result is cached for later calls.
        if( viewPagerCurrent == (-1) )
        {
            viewPagerCurrent = !AppSettings.getInstance().isStartTabEnabled(getApplicationContext()) ? 0 : AppConfig.isIeFlavor() ? 1 : 2;
        }

        return viewPagerCurrent;
    }
}
