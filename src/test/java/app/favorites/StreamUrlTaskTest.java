/*
 * Starts a small HTTPS server with a freshly generated self-signed key, serves one .pls and one
 * .m3u playlist from it, then runs StreamUrlTask on their addresses and reads back the url it
 * broadcasts. The key store is also used as the trust store, and its SSL context becomes the
 * default for HttpsURLConnection, so HTTPS connections made that way in this process accept the
 * local certificate. Every check goes through resolve, which takes the last broadcast the
 * application sent.
 */
package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Playlist resolution against a small HTTPS server inside the test (self-signed certificate made
 * with the JDK's keytool for "localhost").
 */
@RunWith(RobolectricTestRunner.class)
public class StreamUrlTaskTest {

    private HttpsServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // createTempFile only reserves a unique path; the empty file is removed so keytool creates
        // a new store there instead of trying to load an empty one.
        File keystore = File.createTempFile("playlist", ".p12");
        keystore.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-ext", "san=dns:localhost", "-validity", "2").inheritIO().start();
        // A non-zero exit fails setup here, before the store is read.
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "secret".toCharArray());
        }
        // The key material is now in memory, so the file is no longer needed.
        keystore.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trusting the same store lets the self-signed certificate vouch for itself.
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // This is static, so it applies to every HttpsURLConnection opened later in this JVM, not
        // only to this test's.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // The first entry is indented, padded and spelled file1; the expected result shows that
        // the task trims it and accepts this key.
        serve("/radio.pls", "[playlist]\nNumberOfEntries=2\n  file1=https://localhost/stream-one \nFile2=https://localhost/stream-two\n");
        // The # lines come before the first address, which is padded with spaces and is the one
        // expected back.
        serve("/lista.m3u", "#EXTM3U\n#EXTINF:-1,Radio\n  https://localhost/stream-m3u  \nhttps://localhost/other\n");
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    private void serve(String path, String body) {
        // Each request gets status 200 with a Content-Length equal to the UTF-8 byte count, and
        // close ends the exchange.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server at once and frees its port for the next test.
        server.stop(0);
    }

    /**
     * call() runs on the test thread, so its broadcast is already recorded by Robolectric when it
     * returns; if no broadcast was sent, get(-1) throws.
     */
    private String resolve(String url) {
        Application app = RuntimeEnvironment.getApplication();
        new StreamUrlTask(FavoritesManager.getInstance(), app, url).call();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("Servicio.Url.Obtenida.Desde.Lista.Multimedia", last.getAction());
        return last.getStringExtra("String_Extra");
    }

    @Test
    public void playlistsResolveToTheirFirstStream() {
        // http:// is fetched as https://, and the query is ignored when telling the type
        assertEquals("https://localhost/stream-one", resolve(base + "/radio.pls?id=3"));
        assertEquals("https://localhost/stream-m3u", resolve(base + "/lista.m3u"));
        // a missing playlist or an unreachable server still answers, with an empty url
        assertEquals("", resolve(base + "/nada.pls"));
        // Nothing listens on port 1, so the connection is refused.
        assertEquals("", resolve("https://localhost:1/closed.m3u"));
    }
}
