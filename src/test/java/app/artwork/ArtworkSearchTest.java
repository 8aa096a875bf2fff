/*
 * Tests ArtworkSearch. It parses search-result JSON into the best cover and album URLs, covers the
 * cases where nothing is found, and takes the last URL from a srcset. It also runs a full search
 * against a local HTTPS server on port 8443 whose album pages all return 404. The shared search's
 * listener asserts that neither a bitmap nor a URL is given and records the query, so failures
 * counts failed searches.
 */
package app.artwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArtworkSearchTest {

    private final List<String> failures = new ArrayList<>();
    private final ArtworkSearch search = new ArtworkSearch((query, bitmap, url) -> {
        assertNull(bitmap);
        assertNull(url);
        failures.add(query);
    });

    /**
     * Builds one result object from a kind, a release date (the time is fixed at 07:00Z), artist,
     * track and an artwork name used in both URLs. extra is appended as-is, so it must start with
     * a comma.
     */
    private static String song(String kind, String date, String artist, String track, String art, String extra) {
        return "{\"kind\":\"" + kind + "\",\"releaseDate\":\"" + date + "T07:00:00Z\",\"artistName\":\"" + artist
                + "\",\"trackName\":\"" + track + "\",\"artworkUrl100\":\"http://img/" + art
                + ".jpg\",\"collectionViewUrl\":\"http://album/" + art + "\"" + extra + "}";
    }

    @Test
    public void bestMatchIsTheEarliestSongMatchingArtistAndTitle() {
        search.query = "Adele - Hello";
        // Only the fourth entry qualifies. The first has a collection artist, the second another
        // artist and title, and the third is a music video. The last is a later release, and
        // "ADELE" and "Hélló" still match, so case and accents are ignored.
        String json = "{\"results\":["
                + song("song", "2010-01-01", "Adele", "Hello", "compilation", ",\"collectionArtistName\":\"Various\"")
                + "," + song("song", "2016-01-01", "Other", "Hello Again", "first", "")
                + "," + song("music-video", "2001-01-01", "Adele", "Hello", "video", "")
                + "," + song("song", "2015-10-23", "ADELE", "Hélló", "match", "")
                + "," + song("song", "2017-01-01", "Adele", "Hello", "later", "")
                + "]}";

        ArtworkSearch.SearchResult result = search.parseResults(json);

        // The http URLs from the JSON come back as https.
        assertEquals("https://img/match.jpg", result.artworkUrl);
        assertEquals("https://album/match", result.collectionUrl);
        assertEquals(0, failures.size());
    }

    @Test
    public void withoutAnEligibleSongOrADashNothingIsFound() {
        search.query = "Adele - Hello";
        // A podcast is not an eligible kind, so nothing is found, yet this case is not reported to
        // the listener.
        ArtworkSearch.SearchResult none = search.parseResults("{\"results\":[" + song("podcast", "2015-01-01", "A", "B", "x", "") + "]}");
        assertEquals("", none.artworkUrl);
        assertEquals(0, failures.size());

        // a title without "artist - song" makes the listener report a failed search
        search.query = "Jingle";
        assertEquals("", search.parseResults("{\"results\":[]}").artworkUrl);
        assertEquals(1, failures.size());
    }

    @Test
    public void collectionImageIsTheLastUrlOfTheSrcset() {
        // The srcset is split into entries and the last one's URL is taken without its density
        // suffix; an empty srcset gives "".
        assertEquals("https://h/b.jpg",
                ArtworkSearch.extractLastUrl("srcset=\"https://h/a.jpg 1x, https://h/b.jpg 2x\">\n"));
        assertEquals("", ArtworkSearch.extractLastUrl("srcset=\"\">"));
    }

    @Test
    public void anAlbumPageThatIsNotThereLeavesTheCoverAlreadyFound() throws Exception {
        AppDriver.startServer();
        AppDriver.stopStationServer();
        // In the station server's place: the covers are there, the album pages are not.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 8443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(StubServer.ssl()));
        server.createContext("/", exchange -> {
            // Paths under /art/ get a 100 by 100 PNG; any other path gets a 404 with no body, sent
            // as length -1.
            boolean cover = exchange.getRequestURI().getPath().startsWith("/art/");
            exchange.sendResponseHeaders(cover ? 200 : 404, cover ? png.size() : -1);
            if (cover) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            List<String> covers = new ArrayList<>();
            // The listener records the URL only when a bitmap arrived, so a lost cover shows up as
            // a null entry.
            ArtworkSearch artwork = new ArtworkSearch((query, bitmap, url) -> covers.add(bitmap == null ? null : url));
            artwork.search("Ana Lima - Luz do Dia");
            // Waits up to 20 seconds for the search to finish so the listener has run before the
            // check.
            artwork.pendingResult.get(20, TimeUnit.SECONDS);
            // Exactly one callback with the cover URL: the album page's 404 neither replaces nor
            // drops the cover.
            assertEquals(Arrays.asList("https://localhost:8443/art/0-100.png"), covers);
        } finally {
            server.stop(0);
            // Restarting the app's servers in finally lets later tests find the station server
            // again even if this one failed.
            AppDriver.startServer();
        }
    }
}
