/*
 * Looks up artwork for the searcher's current query in four stages that share the searcher's
 * single connection field: a search request whose JSON reply is parsed by
 * ArtworkSearch.parseResults, a download of the small artwork image, a fetch of the collection
 * page to pull the last URL out of its srcset, and a download of that larger image. The listener
 * can be called up to twice, first with the small image (or null) and then with the larger one if
 * it was decoded. Any IOException ends the run with a listener call carrying nulls. The returned
 * string is the same whatever happened, so results reach callers only through the listener.
 */
package app.artwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import support.HttpConfig;

/**
 * Tarea que construye la URL de búsqueda, consulta iTunes API y descarga el artwork.
 */
public final class ArtworkFetchTask implements Callable {

    public final ArtworkSearch searcher;

    public ArtworkFetchTask(ArtworkSearch searcher) {
        this.searcher = searcher;
    }

    @Override
    public final Object call() {
        StringBuilder responseBuilder = new StringBuilder();
        BufferedReader reader;
        String line;

        try {
            String url = searcher.buildSearchUrl();
            URL urlConn = new URL(url);
            // The connection is kept on the searcher rather than in a local so that
            // searcher.disconnect(), which ArtworkSearch.search also calls before starting a new
            // task, can close whichever stage is in progress.
            searcher.connection = (HttpsURLConnection) urlConn.openConnection();
            searcher.connection.setRequestProperty("User-Agent", HttpConfig.userAgent);

            int responseCode = searcher.connection.getResponseCode();
            reader = null;
            // Only a 200 reply is read; any other code leaves reader null, so an empty string is
            // parsed and parseResults reports through the listener.
            if (responseCode == 200) {
                reader = new BufferedReader(
                        new InputStreamReader(
                                searcher.connection.getInputStream(),
                                StandardCharsets.UTF_8));
            }
            if (reader != null) {
                while ((line = reader.readLine()) != null) {
                    // Blank lines are dropped and each kept line is re-terminated with "\n".
                    if (!line.equals("")) {
                        responseBuilder.append(line).append("\n");
                    }
                }
                reader.close();
            }
            searcher.disconnect();

            String rawResponse = responseBuilder.toString();

            // Parse JSON y extraer URL de artwork
            ArtworkSearch.SearchResult result = searcher.parseResults(rawResponse);

            // Descargar el bitmap de artwork
            URL artworkUrl = new URL(result.artworkUrl);
            searcher.connection = (HttpsURLConnection) artworkUrl.openConnection();
            searcher.connection.setRequestProperty("User-Agent", HttpConfig.userAgent);

            Bitmap bitmap = null;
            // On a non-200 reply the bitmap stays null, but the listener below is still called
            // with the small artwork URL.
            if (searcher.connection.getResponseCode() == 200) {
                InputStream input = searcher.connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            }
            searcher.disconnect();

            // Notificar al listener con el bitmap obtenido
            searcher.listener.onArtworkLoaded(searcher.query, bitmap, result.artworkUrl);

            // Descargar la página de la colección y tomar la imagen de su srcset
            String collectionRaw = "";
            String collectionUrl = "";

            URL collectionURL = new URL(result.collectionUrl);
            searcher.connection = (HttpsURLConnection) collectionURL.openConnection();
            searcher.connection.setRequestProperty("User-Agent", HttpConfig.userAgent);

            // As in the first stage, a non-200 reply leaves no reader to copy from.
            reader = null;
            if (searcher.connection.getResponseCode() == 200) {
                reader = new BufferedReader(
                        new InputStreamReader(
                                searcher.connection.getInputStream(),
                                StandardCharsets.UTF_8));
            }

            boolean found = false;
            boolean done = false;
            StringBuilder collectionBuilder = null;
            if (reader != null) {
                collectionBuilder = new StringBuilder();
                // Copia desde "srcset=" hasta la línea que cierra la etiqueta
                while ((line = reader.readLine()) != null && !done) {
                    if (!line.equals("")) {
                        if (line.contains("srcset=")) {
                            // Text before "srcset=" on the matching line is cut off, so
                            // extractLastUrl only sees URLs from the srcset onward.
                            line = line.substring(line.indexOf("srcset="));
                            found = true;
                        }
                        // The line holding ">" is still appended by the check below before the
                        // loop stops; if "srcset=" and ">" share a line, only that line is kept.
                        if (found && line.contains(">")) {
                            done = true;
                        }
                        if (found) {
                            collectionBuilder.append(line).append("\n");
                        }
                    }
                }
                reader.close();
            }
            searcher.disconnect();

            // A non-200 reply leaves the builder null, giving "", which extractLastUrl turns into
            // "" and the check below skips.
            collectionRaw = collectionBuilder != null ? collectionBuilder.toString() : "";
            collectionUrl = ArtworkSearch.extractLastUrl(collectionRaw);
            result.sourceUrl = collectionUrl;

            if (!result.sourceUrl.equals("")) {
                URL finalUrlObj = new URL(result.sourceUrl);
                searcher.connection = (HttpsURLConnection) finalUrlObj.openConnection();
                searcher.connection.setRequestProperty("User-Agent", HttpConfig.userAgent);

                if (searcher.connection.getResponseCode() == 200) {
                    InputStream input = searcher.connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                    // artworkFound is set on any 200 reply, but decodeStream can still yield null,
                    // so both are checked before the second listener call.
                    result.artworkFound = true;
                }
                searcher.disconnect();

                if (bitmap != null && result.artworkFound) {
                    searcher.listener.onArtworkLoaded(searcher.query, bitmap, result.sourceUrl);
                }
            }

        } catch (IOException e) {
            // Reached from any stage, including after the small artwork was already delivered, so
            // a listener may get a real bitmap followed by nulls.
            searcher.listener.onArtworkLoaded(searcher.query, null, null);
            searcher.disconnect();
        }
        return "Finalizado";
    }
}
