// Stand-in for the outside servers the app talks to, on this machine only: one HTTPS server that
// serves the station lists (in the station-file format, stream and logo addresses in the form the
// app's FavoritesManager.unscrambleText reads), station and group logos, .pls/.m3u playlists, an
// endless WAV stream with ICY titles, and the music-catalogue search with its album pages and
// images. Every answer is computed from the small catalogue below and the request it gets.
// The stream has its own TLS socket server (port 8444), since the audio player reads its
// "icy-metaint" header only in lower case. Usage: java stubs.StubServer (ports 8443, 443, 8444).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StubServer {
    /** Station: id, name, comment, web page, group ("" for featured), how it is streamed. */
    static final String[][] STATIONS = {
            {"br001", "Radio Sol", "Música pop", "https://localhost:8443/web/br001", "", "stream"},
            {"br002", "Rádio Mar", "Notícias e esportes", "https://localhost:8443/web/br002", "", "pls"},
            {"br003", "Onda Jazz", "Jazz ao vivo", "https://localhost:8443/web/br003", "", "m3u"},
            {"br101", "Rádio Paulista", "São Paulo", "https://localhost:8443/web/br101", "São Paulo", "stream"},
            {"br102", "Capital FM", "Samba e MPB", "https://localhost:8443/web/br102", "São Paulo", "stream"},
            {"br201", "Rio Hits", "Sucessos", "https://localhost:8443/web/br201", "Rio de Janeiro", "stream"},
            {"br301", "Web Rock", "Rock na internet", "https://localhost:8443/web/br301", "INTERNET", "stream"},
            {"br302", "Rádio Sem Sinal", "Fora do ar", "https://localhost:8443/web/br302", "INTERNET", "down"},
    };
    /** Music catalogue: artist, title, release date, kind. */
    static final String[][] SONGS = {
            {"Ana Lima", "Luz do Dia", "2019-05-10T07:00:00Z", "song"},
            {"Os Ventos", "Noite Clara", "2021-02-01T07:00:00Z", "song"},
            {"Carla Souza", "Canção do Mar", "2018-11-20T08:00:00Z", "song"},
            {"Ana Lima", "Luz do Dia (Ao Vivo)", "2022-03-15T07:00:00Z", "song"},
    };
    static final int META_INTERVAL = 8192;
    static final int port = 8443;
    static final int streamPort = 8444;

    public static void main(String[] args) throws Exception {
        start(port);
        start(443);
        startStream(streamPort);
        System.out.println("stub server on ports 8443, 443 and 8444");
    }

    /** TLS with the key store that tools/stub-cert.sh made. */
    public static SSLContext ssl() throws Exception {
        String store = System.getProperty("stub.keystore", "target/stub/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    /** Starts the HTTPS server for lists, logos, playlists and the catalogue on the port. */
    public static HttpsServer start(int serverPort) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", serverPort), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.matches("/[A-Z]{2}/destacadas\\.xml")) {
                send(exchange, 200, "text/xml; charset=utf-8", featuredXml().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/[A-Z]{2}/locales\\.xml")) {
                send(exchange, 200, "text/xml; charset=utf-8", localesXml().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/logos/") || path.startsWith("/art/")) {
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
                send(exchange, 200, "image/png", image(name, path.startsWith("/art/") && name.endsWith("-600") ? 600 : 100));
            } else if (path.matches("/playlists/\\w+\\.pls")) {
                String id = path.substring(11, path.length() - 4);
                send(exchange, 200, "audio/x-scpls", ("[playlist]\nNumberOfEntries=1\nFile1=" + streamUrl(id) + "\nTitle1=" + id + "\nLength1=-1\nVersion=2\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/playlists/\\w+\\.m3u")) {
                String id = path.substring(11, path.length() - 4);
                send(exchange, 200, "audio/x-mpegurl", ("#EXTM3U\n#EXTINF:-1," + id + "\n" + streamUrl(id) + "\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/search")) {
                send(exchange, 200, "application/json", search(param(query, "term")).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/album/\\d+")) {
                int song = Integer.parseInt(path.substring(7));
                String page = "<html><body>\n<picture>\n<source type=\"image/jpeg\"\n srcset=\"https://localhost:" + port + "/art/" + song + "-300.png 300w, https://localhost:" + port + "/art/" + song + "-600.png 600w\">\n</picture>\n</body></html>\n";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "max-age=86400");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    static String streamUrl(String id) {
        return "https://localhost:" + streamPort + "/stream/" + id;
    }

    /** The address the app plays for a station: the stream itself, or a playlist that names it. */
    static String stationUrl(String[] station) {
        switch (station[5]) {
            case "pls":
                return "https://localhost:" + port + "/playlists/" + station[0] + ".pls";
            case "m3u":
                return "https://localhost:" + port + "/playlists/" + station[0] + ".m3u";
            case "down":
                return "https://localhost:" + port + "/offline/" + station[0];
            default:
                return streamUrl(station[0]);
        }
    }

    static String featuredXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Contenido>\n");
        for (String[] station : STATIONS) {
            if (station[4].isEmpty()) {
                appendStation(xml, station);
            }
        }
        return xml.append("</Contenido>\n").toString();
    }

    static String localesXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Contenido>\n");
        List<String> groups = new ArrayList<>();
        for (String[] station : STATIONS) {
            if (!station[4].isEmpty() && !groups.contains(station[4])) {
                groups.add(station[4]);
            }
        }
        for (String group : groups) {
            String logo = "https://localhost:" + port + "/logos/group-" + group.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "") + ".png";
            xml.append("<Grupo>\n<NombreGrupo>").append(escape(group)).append("</NombreGrupo>\n<UrlImagenGrupo>")
                    .append(escape(scramble(logo))).append("</UrlImagenGrupo>\n");
            for (String[] station : STATIONS) {
                if (station[4].equals(group)) {
                    appendStation(xml, station);
                }
            }
            xml.append("</Grupo>\n");
        }
        return xml.append("</Contenido>\n").toString();
    }

    static void appendStation(StringBuilder xml, String[] station) {
        String logo = "https://localhost:" + port + "/logos/" + station[0] + ".png";
        xml.append("<Emisora>\n")
                .append("<Id>").append(station[0]).append("</Id>\n")
                .append("<Nombre>").append(escape(station[1])).append("</Nombre>\n")
                .append("<Comentario>").append(escape(station[2])).append("</Comentario>\n")
                .append("<PaginaWeb>").append(escape(station[3])).append("</PaginaWeb>\n")
                .append("<UrlImagen>").append(escape(scramble(logo))).append("</UrlImagen>\n")
                .append("<UrlStream>").append(escape(scramble(stationUrl(station)))).append("</UrlStream>\n")
                .append("<NewUrlStream>0</NewUrlStream>\n")
                .append("<Favorito>0</Favorito>\n")
                .append("</Emisora>\n");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Writes an address in the station files' form: the same character table as the app's
     * reading (it maps each character to its partner, so it is its own inverse), then the order
     * that the app's reading undoes (odd positions first, then even positions reversed).
     */
    public static String scramble(String plain) {
        String from = "./0123456789:abcdefghijklmnopqrstuvwxyz";
        String to = "ca9876543210b/:.zyxwvutsrqponmlkjihgfed";
        StringBuilder mapped = new StringBuilder();
        for (char c : plain.toCharArray()) {
            int i = from.indexOf(c);
            mapped.append(i >= 0 ? to.charAt(i) : c);
        }
        int n = mapped.length();
        int pairs = n / 2;
        char[] out = new char[n];
        for (int j = 0; j < pairs; j++) {
            out[2 * j + 1] = mapped.charAt(j);
            out[2 * j] = mapped.charAt(n - 1 - j);
        }
        if (n % 2 == 1) {
            out[n - 1] = mapped.charAt(pairs);
        }
        return new String(out);
    }

    /** A logo or cover: a solid colour chosen from the name, with a lighter square in the middle. */
    static byte[] image(String name, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.fillRect(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** Catalogue search: songs whose artist and title hold every word of the term. */
    static String search(String term) {
        StringBuilder json = new StringBuilder("{\"resultCount\":");
        List<Integer> hits = new ArrayList<>();
        String[] words = normalize(term).split(" ");
        for (int i = 0; i < SONGS.length; i++) {
            String text = normalize(SONGS[i][0] + " " + SONGS[i][1]);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                hits.add(i);
            }
        }
        json.append(hits.size()).append(",\"results\":[");
        for (int k = 0; k < hits.size(); k++) {
            String[] song = SONGS[hits.get(k)];
            json.append(k > 0 ? "," : "").append("{\"kind\":\"").append(song[3])
                    .append("\",\"artistName\":\"").append(song[0])
                    .append("\",\"trackName\":\"").append(song[1])
                    .append("\",\"releaseDate\":\"").append(song[2])
                    .append("\",\"artworkUrl100\":\"https://localhost:").append(port).append("/art/").append(hits.get(k)).append("-100.png")
                    .append("\",\"collectionViewUrl\":\"https://localhost:").append(port).append("/album/").append(hits.get(k))
                    .append("\"}");
        }
        return json.append("]}").toString();
    }

    static String normalize(String text) {
        return java.text.Normalizer.normalize(text.toLowerCase(Locale.ROOT), java.text.Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "").replaceAll("[^a-z0-9 ]", " ").trim().replaceAll(" +", " ");
    }

    /** Starts the stream server: each connection gets the stream its request path names. */
    public static SSLServerSocket startStream(int serverPort) throws Exception {
        SSLServerSocket socket = (SSLServerSocket) ssl().getServerSocketFactory()
                .createServerSocket(serverPort, 50, InetAddress.getByName("localhost"));
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serveStream(client), "stub-stream");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-stream-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return socket;
    }

    static void serveStream(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String request = in.readLine();
            boolean icy = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                icy |= line.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1");
            }
            OutputStream out = c.getOutputStream();
            if (request == null || !request.matches("GET /stream/\\w+ HTTP/1\\.[01]")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nicy-br: 128\r\n"
                    + (icy ? "icy-metaint: " + META_INTERVAL + "\r\n" : "") + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            stream(out, icy);
        } catch (IOException e) {
            // the player went away
        }
    }

    /**
     * An endless audio stream: a WAV header (8 kHz, mono, 16 bit, open-ended data), then silence,
     * sent at about real speed, with an ICY title every META_INTERVAL bytes when the client asks
     * for them. The title moves to the next song of the catalogue every 40 metadata blocks.
     */
    static void stream(OutputStream out, boolean icy) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(-1).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(0x7ffffff0);
        byte[] frame = new byte[1600];
        System.arraycopy(header.array(), 0, frame, 0, 44);
        long start = System.currentTimeMillis();
        long sent = 0;
        int inBlock = 0;
        int blocks = 0;
        while (true) {
            for (byte b : frame) {
                out.write(b);
                sent++;
                if (icy && ++inBlock == META_INTERVAL) {
                    inBlock = 0;
                    String[] song = SONGS[(blocks++ / 40) % 3];
                    byte[] text = ("StreamTitle='" + song[0] + " - " + song[1] + "';").getBytes(StandardCharsets.UTF_8);
                    int length = (text.length + 15) / 16;
                    byte[] meta = new byte[1 + length * 16];
                    meta[0] = (byte) length;
                    System.arraycopy(text, 0, meta, 1, text.length);
                    out.write(meta);
                }
            }
            out.flush();
            java.util.Arrays.fill(frame, 0, 44, (byte) 0);
            long ahead = sent * 1000 / 16000 - (System.currentTimeMillis() - start);
            if (ahead > 2000) {
                try {
                    Thread.sleep(ahead - 2000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
