package app.artwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ArtworkSearchTest {

    private final List<String> failures = new ArrayList<>();
    private final ArtworkSearch search = new ArtworkSearch((query, bitmap, url) -> {
        assertNull(bitmap);
        assertNull(url);
        failures.add(query);
    });

    private static String song(String kind, String date, String artist, String track, String art, String extra) {
        return "{\"kind\":\"" + kind + "\",\"releaseDate\":\"" + date + "T07:00:00Z\",\"artistName\":\"" + artist
                + "\",\"trackName\":\"" + track + "\",\"artworkUrl100\":\"http://img/" + art
                + ".jpg\",\"collectionViewUrl\":\"http://album/" + art + "\"" + extra + "}";
    }

    @Test
    public void bestMatchIsTheEarliestSongMatchingArtistAndTitle() {
        search.query = "Adele - Hello";
        String json = "{\"results\":["
                + song("song", "2010-01-01", "Adele", "Hello", "compilation", ",\"collectionArtistName\":\"Various\"")
                + "," + song("song", "2016-01-01", "Other", "Hello Again", "first", "")
                + "," + song("music-video", "2001-01-01", "Adele", "Hello", "video", "")
                + "," + song("song", "2015-10-23", "ADELE", "Hélló", "match", "")
                + "," + song("song", "2017-01-01", "Adele", "Hello", "later", "")
                + "]}";

        ArtworkSearch.SearchResult result = search.parseResults(json);

        assertEquals("https://img/match.jpg", result.artworkUrl);
        assertEquals("https://album/match", result.collectionUrl);
        assertEquals(0, failures.size());
    }

    @Test
    public void withoutAnEligibleSongOrADashNothingIsFound() {
        search.query = "Adele - Hello";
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
        assertEquals("https://h/b.jpg",
                ArtworkSearch.extractLastUrl("srcset=\"https://h/a.jpg 1x, https://h/b.jpg 2x\">\n"));
        assertEquals("", ArtworkSearch.extractLastUrl("srcset=\"\">"));
    }
}
