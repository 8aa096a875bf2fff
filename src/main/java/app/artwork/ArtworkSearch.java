/*
 * Runs artwork lookups for "artist - song" titles on a single background thread, one
 * ArtworkFetchTask per search call, and supplies that task with the URL builder, JSON parsing and
 * HTML URL extraction it uses. The query and the open connection live in fields that the task
 * reads and replaces, so search() cancels the previous task and disconnects before storing the new
 * query. Failures in URL building or parsing are reported by calling the listener with null bitmap
 * and URL, and the caller then goes on with whatever value it has.
 */
package app.artwork;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import app.playback2.PlayerController.ArtworkListener;

import support.AppConfig;

public final class ArtworkSearch {
    public final ArtworkListener listener;
    /**
     * A single-thread executor runs submitted tasks one at a time in submission order.
     */
    public final ExecutorService executor;
    public Future<String> pendingResult;
    public String query;
    public HttpsURLConnection connection;

    public ArtworkSearch(ArtworkListener listener) {
        this.listener = listener;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Starts the artwork search for a "artist - song" title. A search still running for an older
     * title is cancelled first.
     */
    public final void search(String query) {
        if (pendingResult != null) {
            // cancel(true) interrupts a running task; disconnect() below also closes its current
            // connection so a blocked read can end.
            pendingResult.cancel(true);
        }
        disconnect();
        this.query = query;
        pendingResult = executor.submit(new ArtworkFetchTask(this));
    }

    /** Construye la URL de búsqueda para la API de iTunes */
    public final String buildSearchUrl() {
        // Example: "Abc - Canción Azul" becomes "abc - canción azul", then "abc canción azul",
        // then the encoded "abc+canci%C3%B3n+azul".
        String key = query.toLowerCase(Locale.US);
        try {
            key = key.replace(" - ", " ");
            key = key.trim().replaceAll(" +", " ");
            key = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
            listener.onArtworkLoaded(query, null, null);
        }

        // Determina el país según la variante de la app
        String country = "";
        // A flavor not listed leaves country empty, so the URL carries "&country=" with no value.
        switch (AppConfig.getFlavor()) {
            case "miRadio_MX": country = "MX"; break;
            case "miRadio_AR": country = "AR"; break;
            case "miRadio_CO": country = "CO"; break;
            case "miRadio_CL": country = "CL"; break;
            case "miRadio_ES": country = "ES"; break;
            case "miRadio_UK": country = "GB"; break;
            case "miRadio_DE": country = "DE"; break;
            case "miRadio_IE": country = "IE"; break;
            case "miRadio_BR": country = "BR"; break;
            case "miRadio_IT": country = "IT"; break;
            case "miRadio_PT": country = "PT"; break;
        }

        return "https://itunes.apple.com/search?term="
                + key
                + "&country=" + country
                + "&media=music&entity=musicTrack&limit=20";
    }

    /** Normaliza un string para comparación: minúsculas, sin acentos */
    public static String normalize(String value) {
        String normalized = Normalizer.normalize(
                value.trim().toLowerCase(Locale.US), Normalizer.Form.NFD);
        // NFD splits accented letters into a base letter plus a combining mark, which the
        // non-ASCII filter then removes; " Canción  Azul " ends as "cancion azul".
        return normalized.replaceAll("[^\\p{ASCII}]", "").trim().replaceAll(" +", " ").trim();
    }

    /** Extrae la última URL encontrada en un HTML string */
    public static String extractLastUrl(String html) {
        try {
            List<String> urls = new ArrayList<>();
            for (String part : html.split(" ")) {
                if (part.contains("http")) {
                    part = part.substring(part.indexOf("http"));
                    urls.add(part);
                }
            }
            // No token with "http" gives "", which ArtworkFetchTask treats as no larger image.
            return urls.size() > 0 ? urls.get(urls.size() - 1) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public final void disconnect() {
        if (connection != null) {
            // The field is cleared after disconnecting, so repeated calls do nothing.
            connection.disconnect();
            connection = null;
        }
    }

    /** Parsea el JSON de iTunes API y encuentra el mejor match de artwork */
    public final SearchResult parseResults(String response) {
        SearchResult result = new SearchResult();
        JSONObject jsonObj;
        JSONArray musicData;
        JSONObject artworkData;
        Date itunesDate = null;
        Date earliestDate = null;
        // Index 0 stays the target only when no entry qualifies, and then firstFound keeps it from
        // being used.
        int targetPos = 0;

        try {
            DateFormat origFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The artist is the text before the first "-", the title the text between the first
            // and second "-".
            String mp3Artist = normalize(query.split("-")[0]);
            String mp3Title = normalize(query.split("-")[1]);

            jsonObj = new JSONObject(response);
            musicData = jsonObj.getJSONArray("results");
            earliestDate = null;
            boolean firstFound = false;

            for (int i = 0; i < musicData.length(); i++) {
                artworkData = musicData.getJSONObject(i);
                // The release date is parsed for every entry, before the kind check, so an entry
                // without a parsable releaseDate ends the whole parse in the catch.
                itunesDate = origFormat.parse(artworkData.getString("releaseDate"));

                // Se descartan las pistas de recopilaciones (con "collectionArtistName")
                if ((artworkData.getString("kind").toLowerCase(Locale.US).equals("song")) &&
                        (!artworkData.has("collectionArtistName"))) {
                    // The first qualifying song is taken even if its artist and title do not match
                    // the query.
                    if ((!firstFound)) {
                        targetPos = i;
                        earliestDate = itunesDate;
                        firstFound = true;
                    }
                    // A later song replaces the choice only when it was released earlier and both
                    // normalized artist and title equal the query's.
                    if (itunesDate != null && itunesDate.before(earliestDate)) {
                        if ((normalize(artworkData.getString("artistName")).equals(mp3Artist)) &&
                                (normalize(artworkData.getString("trackName")).equals(mp3Title))) {
                            targetPos = i;
                            earliestDate = itunesDate;
                        }
                    }
                }
            }
            // With no qualifying song both URLs stay "", and new URL("") in ArtworkFetchTask then
            // throws, which leads to its null callback.
            if (firstFound) {
                result.artworkUrl = musicData.getJSONObject(targetPos).getString("artworkUrl100")
                        .replace("http://", "https://");
                result.collectionUrl = musicData.getJSONObject(targetPos).getString("collectionViewUrl")
                        .replace("http://", "https://");
            }
        } catch (Exception e) {
            // The partly filled result is still returned after the listener is told.
            listener.onArtworkLoaded(query, null, null);
        }
        return result;
    }

    /**
     * Fields start as "" and false so that callers can test for the empty string instead of null.
     */
    public static final class SearchResult {
        public String artworkUrl;
        public String sourceUrl;
        public String collectionUrl;
        public boolean artworkFound;

        public SearchResult() {
            artworkUrl = "";
            sourceUrl = "";
            collectionUrl = "";
            artworkFound = false;
        }
    }
}
