/*
 * Groups static helpers for station files and for an offline-signal statistics store, plus a few
 * interface implementations. Station lists and groups are built as XML strings and written to
 * files in an Emisoras folder under the app's files directory. They are read back through
 * parseXmlFile, parseGroups and parseStations, which use getTagValue for each child element. The
 * SQLite helpers share the offline_signal_contents and offline_signal_statistics tables, and
 * queryStatistic maps a numeric code to the statistic_name row that getStatisticCount and
 * getLastSuccessfulRequestTime read. The class also collapses repeated runs in stack traces,
 * checks an APK's signing certificate against stored digests, and converts ASCII case.
 */
package app.util;

import ads.AdsLog;
import ads.EngineFactory;
import ads.InvalidProtoException;
import ads.OfflineSignal;
import ads.SignalCallback;
import ads.SignalHandler;
import ads.SignalListener;
import ads.SignalTask;
import ads.SignatureNotFoundException;
import ads.Stoppable;
import ads.TaskCallback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import config.ConfigRegistry;

import flags.FlagProvider;

import measurement.ConfigSupplier;

import model.Station;
import model.StationGroup;
import model.StationList;

import brivorio.miradiobr.R;

import support.HttpConfig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import signing.ApkSignatureVerifier;

import org.apache.commons.text.WordUtils;

public class FileStore implements StackTraceTrimmer, SignalHandler, TaskCallback, EngineFactory, ConfigSupplier {
    /**
     * Three separate instances are created, together with SHARED_INSTANCE and DEFAULT_INSTANCE.
     * The class has no instance fields, so they behave alike.
     */
    public static final FileStore INSTANCE = new FileStore();
    public static final SignalTask SIGNAL_TASK = new SignalTask(0);
    public static final FileStore SHARED_INSTANCE = new FileStore();
    public static final SignalCallback SIGNAL_CALLBACK = new SignalCallback(0);
    public static final SignalListener SIGNAL_LISTENER = new SignalListener(1);
    /**
     * SHA-256 digests (32 bytes each) of the signing certificates that verifyApkSignature accepts;
     * debugCertHash is only checked on builds whose type is not "user".
     */
    public static final byte[] releaseCertHash = {61, 122, 18, 35, 1, -102, -93, -99, -98, -96, -29, 67, 106, -73, -64, -119, 107, -5, 79, -74, 121, -12, -34, 95, -25, -62, 63, 50, 108, -113, -103, 74};
    public static final byte[] debugCertHash = {16, 57, 56, -18, 69, 55, -27, -98, -114, -25, -110, -10, 84, 80, 79, -72, 52, 111, -58, -77, 70, -48, -69, -60, 65, 95, -61, 57, -4, -4, -114, -63};
    /**
     * When used as a styleable array the order of these ids matters, because the obtained values
     * are read back by position.
     */
    public static final int[] cardViewAttrs = {android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};
    public static final FileStore DEFAULT_INSTANCE = new FileStore();

    /**
     * Serializes the whole group list into one in-memory XML string, then writes it to
     * Emisoras/locales.xml, replacing the file. Serializer and I/O failures are swallowed, so
     * callers get no signal that the save failed. loadLocalGroups reads this layout back.
     */
    public static void saveLocalStations(Context context, ArrayList groups) {
        XmlSerializer newSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            newSerializer.setOutput(stringWriter);
            newSerializer.startDocument("UTF-8", Boolean.TRUE);
            newSerializer.startTag("", "Contenido");
            // Every element must be a StationGroup; anything else throws ClassCastException, which
            // the catch below does not handle.
            Iterator<StationGroup> it = ((ArrayList<StationGroup>) groups).iterator();
            while (it.hasNext()) {
                StationGroup group = it.next();
                newSerializer.startTag("", "Grupo");
                newSerializer.startTag("", "NombreGrupo");
                newSerializer.text(group.name);
                newSerializer.endTag("", "NombreGrupo");
                newSerializer.startTag("", "UrlImagenGrupo");
                newSerializer.text(group.imageUrl);
                newSerializer.endTag("", "UrlImagenGrupo");
                Iterator<Station> stations = group.stations.iterator();
                while (stations.hasNext()) {
                    Station station = stations.next();
                    newSerializer.startTag("", "Emisora");
                    newSerializer.startTag("", "Id");
                    newSerializer.text(station.code);
                    newSerializer.endTag("", "Id");
                    newSerializer.startTag("", "Nombre");
                    newSerializer.text(station.name);
                    newSerializer.endTag("", "Nombre");
                    newSerializer.startTag("", "Comentario");
                    newSerializer.text(station.comment);
                    newSerializer.endTag("", "Comentario");
                    newSerializer.startTag("", "PaginaWeb");
                    newSerializer.text(station.webPage);
                    newSerializer.endTag("", "PaginaWeb");
                    newSerializer.startTag("", "UrlImagen");
                    newSerializer.text(station.imageUrl);
                    newSerializer.endTag("", "UrlImagen");
                    newSerializer.startTag("", "UrlStream");
                    newSerializer.text(station.streamUrl);
                    newSerializer.endTag("", "UrlStream");
                    newSerializer.startTag("", "NewUrlStream");
                    newSerializer.text(station.newStreamUrl);
                    newSerializer.endTag("", "NewUrlStream");
                    newSerializer.startTag("", "CalidadStream");
                    // CalidadStream and Local are always written empty, and parseStations does not
                    // read either of them.
                    newSerializer.text("");
                    newSerializer.endTag("", "CalidadStream");
                    newSerializer.startTag("", "Favorito");
                    newSerializer.text(station.favorite ? "1" : "0");
                    newSerializer.text("");
                    newSerializer.endTag("", "Favorito");
                    newSerializer.startTag("", "Local");
                    newSerializer.text("");
                    newSerializer.endTag("", "Local");
                    newSerializer.endTag("", "Emisora");
                }
                newSerializer.endTag("", "Grupo");
            }
            newSerializer.endTag("", "Contenido");
            newSerializer.endDocument();
            // mkdirs runs on every save; its false result when the folder already exists is
            // ignored.
            File directory = new File(context.getFilesDir() + "/Emisoras");
            directory.mkdirs();
            File file = new File(directory, "locales.xml");
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
                bufferedWriter.write(stringWriter.toString());
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException unused) {
        }
    }

    /**
     * Writes the same per-station layout as saveLocalStations, but as a flat list under Contenido
     * with no Grupo wrapper, to the given file name in Emisoras. loadFeaturedStations and
     * loadFavoriteStations read destacadas.xml and favoritas.xml in this shape. Failures are
     * swallowed here too.
     */
    public static void save(Context context, StationList stationList, String fileName) {
        XmlSerializer newSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            newSerializer.setOutput(stringWriter);
            newSerializer.startDocument("UTF-8", Boolean.TRUE);
            newSerializer.startTag("", "Contenido");
            Iterator<Station> it = stationList.iterator();
            while (it.hasNext()) {
                Station station = it.next();
                newSerializer.startTag("", "Emisora");
                newSerializer.startTag("", "Id");
                newSerializer.text(station.code);
                newSerializer.endTag("", "Id");
                newSerializer.startTag("", "Nombre");
                newSerializer.text(station.name);
                newSerializer.endTag("", "Nombre");
                newSerializer.startTag("", "Comentario");
                newSerializer.text(station.comment);
                newSerializer.endTag("", "Comentario");
                newSerializer.startTag("", "PaginaWeb");
                newSerializer.text(station.webPage);
                newSerializer.endTag("", "PaginaWeb");
                newSerializer.startTag("", "UrlImagen");
                newSerializer.text(station.imageUrl);
                newSerializer.endTag("", "UrlImagen");
                newSerializer.startTag("", "UrlStream");
                newSerializer.text(station.streamUrl);
                newSerializer.endTag("", "UrlStream");
                newSerializer.startTag("", "NewUrlStream");
                newSerializer.text(station.newStreamUrl);
                newSerializer.endTag("", "NewUrlStream");
                newSerializer.startTag("", "CalidadStream");
                newSerializer.text("");
                newSerializer.endTag("", "CalidadStream");
                newSerializer.startTag("", "Favorito");
                // Favorito is stored as "1" or "0", and parseStations treats only "1" as true.
                newSerializer.text(station.favorite ? "1" : "0");
                newSerializer.endTag("", "Favorito");
                newSerializer.startTag("", "Local");
                newSerializer.text("");
                newSerializer.endTag("", "Local");
                newSerializer.endTag("", "Emisora");
            }
            newSerializer.endTag("", "Contenido");
            newSerializer.endDocument();
            File directory = new File(context.getFilesDir() + "/Emisoras");
            directory.mkdirs();
            File file = new File(directory, fileName);
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
                bufferedWriter.write(stringWriter.toString());
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException unused) {
        }
    }

    /**
     * Builds a Station for each element node and stamps it with the given group name and favorites
     * flag. Any exception, such as a missing child tag in getTagValue, ends the loop, and the
     * stations parsed before it are still returned.
     */
    public static StationList parseStations(NodeList nodeList, String groupName, boolean fromFavorites) {
        StationList stationList = new StationList();
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node item = nodeList.item(i);
                // Node type 1 is Node.ELEMENT_NODE, so text and comment nodes between stations are
                // skipped.
                if (item.getNodeType() == 1) {
                    Station station = new Station();
                    Element element = (Element) item;
                    station.code = getTagValue("Id", element);
                    station.name = getTagValue("Nombre", element);
                    station.comment = getTagValue("Comentario", element);
                    station.webPage = getTagValue("PaginaWeb", element);
                    station.imageUrl = getTagValue("UrlImagen", element);
                    station.streamUrl = getTagValue("UrlStream", element);
                    station.newStreamUrl = getTagValue("NewUrlStream", element);
                    station.favorite = getTagValue("Favorito", element).equals("1");
                    station.fromFavorites = fromFavorites;
                    station.groupName = groupName;
                    stationList.add(station);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stationList;
    }

    /**
     * Returns an empty list for a null document, which is what parseXmlFile gives on a read or
     * parse failure. Each Grupo element becomes a StationGroup whose stations are its Emisora
     * descendants. Those stations carry the group's name and are not marked as coming from
     * favorites.
     */
    public static ArrayList parseGroups(Document document) {
        ArrayList<StationGroup> groups = new ArrayList<>();
        if (document == null) {
            return groups;
        }
        try {
            // This length check only guards the loop, since zero groups would produce an empty
            // list anyway.
            if (document.getElementsByTagName("Grupo").getLength() > 0) {
                NodeList groupNodes = document.getElementsByTagName("Grupo");
                for (int i = 0; i < groupNodes.getLength(); i++) {
                    Node item = groupNodes.item(i);
                    if (item.getNodeType() == 1) {
                        StationGroup stationGroup = new StationGroup();
                        Element element = (Element) item;
                        stationGroup.name = getTagValue("NombreGrupo", element);
                        stationGroup.imageUrl = getTagValue("UrlImagenGrupo", element);
                        stationGroup.stations = parseStations(element.getElementsByTagName("Emisora"), stationGroup.name, false);
                        groups.add(stationGroup);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    @Override // app.util.StackTraceTrimmer
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        HashMap lastIndexByFrame = new HashMap();
        StackTraceElement[] result = new StackTraceElement[stackTrace.length];
        int count = 0;
        int index = 0;
        int repeatCount = 1;
        while (index < stackTrace.length) {
            StackTraceElement frame = stackTrace[index];
            Integer previousIndex = (Integer) lastIndexByFrame.get(frame);
            boolean repeated = false;
            int lastIndex = index;
            if (previousIndex != null) {
                int previous = previousIndex.intValue();
                int blockLength = index - previous;
                // A block that would run past the end of the array cannot repeat, so the frame
                // falls through and is kept on its own.
                if (index + blockLength <= stackTrace.length) {
                    int offset = 0;
                    while (true) {
                        if (offset >= blockLength) {
                            repeated = true;
                            break;
                        } else if (!stackTrace[previous + offset].equals(stackTrace[index + offset])) {
                            break;
                        } else {
                            offset++;
                        }
                    }
                }
                if (repeated) {
                    int repeatLength = index - previousIndex.intValue();
                    // a repeated block is copied only while fewer than ten repeats are kept
                    if (repeatCount < 10) {
                        System.arraycopy(stackTrace, index, result, count, repeatLength);
                        count += repeatLength;
                        repeatCount++;
                    }
                    // Whether the repeat was copied or dropped, the whole block is consumed and
                    // the loop resumes after it.
                    lastIndex = index + repeatLength - 1;
                }
            }
            if (!repeated) {
                result[count] = stackTrace[index];
                count++;
                // Any frame that is not part of a repeat resets the run, so a later repetition
                // gets its own nine copies.
                repeatCount = 1;
            }
            // Recorded after the check, so the next comparison measures the distance from this
            // latest occurrence.
            lastIndexByFrame.put(frame, Integer.valueOf(index));
            index = lastIndex + 1;
        }
        StackTraceElement[] trimmed = new StackTraceElement[count];
        System.arraycopy(result, 0, trimmed, 0, count);
        // When nothing was removed, the original array is returned instead of the copy.
        return count < stackTrace.length ? trimmed : stackTrace;
    }

    /**
     * Returns the parsed DOM, or null when the builder cannot be created or parsing fails; these
     * errors are swallowed. The input stream is closed before returning whenever it was opened.
     */
    public static Document parseXmlFile(String path) {
        Document document = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
        } catch (FileNotFoundException unused) {
        }
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException unused) {
        }
        if (documentBuilder != null) {
            try {
                document = documentBuilder.parse(fileInputStream);
            } catch (SAXException | IOException unused) {
            }
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException unused) {
            }
        }
        return document;
    }

    public static boolean downloadFile(Context context, String url, String fileName) {
        boolean downloaded = false;
        try {
            String secureUrl = url.replace("http://", "https://");
            HttpsURLConnection connection = (HttpsURLConnection) new URL(secureUrl).openConnection();
            connection.setRequestProperty("User-Agent", HttpConfig.userAgent);
            File directory = new File(context.getFilesDir() + "/Emisoras");
            directory.mkdirs();
            File file = new File(directory, fileName);
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream, which ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.close();
                outputStream.flush();
                downloaded = true;
            }
            connection.disconnect();
        } catch (IOException unused) {
        }
        return downloaded;
    }

    /**
     * Reads Emisoras/destacadas.xml into stations grouped under the localized featured label. The
     * label is capitalized after each listed delimiter, including ¿ and ¡. A missing file gives an
     * empty list, and so does a null document from parseXmlFile, because it throws inside the try.
     */
    public static StationList loadFeaturedStations(Context context) {
        File file = new File(context.getFilesDir() + "/Emisoras/destacadas.xml");
        if (file.exists()) {
            try {
                return parseStations(parseXmlFile(file.getAbsoluteFile().toString()).getElementsByTagName("Emisora"), WordUtils.capitalize(context.getResources().getString(R.string.msjDestacadas), '.', ',', ' ', '/', '\u00bf', '\u00a1', '-', '('), false);
            } catch (Exception unused) {
                return new StationList();
            }
        }
        return new StationList();
    }

    /**
     * Works like loadFeaturedStations on favoritas.xml, but marks every station as coming from
     * favorites.
     */
    public static StationList loadFavoriteStations(Context context) {
        File file = new File(context.getFilesDir() + "/Emisoras/favoritas.xml");
        if (file.exists()) {
            try {
                return parseStations(parseXmlFile(file.getAbsoluteFile().toString()).getElementsByTagName("Emisora"), WordUtils.capitalize(context.getResources().getString(R.string.msjFavoritas), '.', ',', ' ', '/', '\u00bf', '\u00a1', '-', '('), true);
            } catch (Exception unused) {
                return new StationList();
            }
        }
        return new StationList();
    }

    /**
     * No try is needed here, because parseGroups already turns a null document or a parse error
     * into an empty or partial list.
     */
    public static ArrayList loadLocalGroups(Context context) {
        File file = new File(context.getFilesDir() + "/Emisoras/locales.xml");
        if (file.exists()) {
            return parseGroups(parseXmlFile(file.getAbsoluteFile().toString()));
        }
        return new ArrayList<>();
    }

    /**
     * Returns the node value of the first child of the first descendant with this tag, normally
     * its text. A missing or empty tag makes item(0) return null and throws NullPointerException,
     * which the parsing callers catch.
     */
    public static String getTagValue(String tagName, Element element) {
        return element.getElementsByTagName(tagName).item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * Only A–Z change, so the result does not depend on the locale and non-ASCII letters stay as
     * they are. If nothing needs converting, the same instance is returned; otherwise conversion
     * starts at the first upper-case letter. XOR with 0x20 flips bit 5, for example 'A' (0x41)
     * becomes 'a' (0x61).
     */
    public static String toLowerCaseAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                char[] chars = str.toCharArray();
                for (; i < length; i++) {
                    char c = chars[i];
                    if (c >= 'A' && c <= 'Z') {
                        chars[i] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return str;
    }

    /**
     * Mirror of toLowerCaseAscii: only a–z are flipped, for example 'a' (0x61) becomes 'A' (0x41),
     * and an already upper-case string is returned as the same instance.
     */
    public static String toUpperCaseAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (ch >= 'a' && ch <= 'z') {
                char[] chars = str.toCharArray();
                for (; i < length; i++) {
                    char c = chars[i];
                    if (c >= 'a' && c <= 'z') {
                        chars[i] = (char) (c ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return str;
    }

    /**
     * Reads the int value of one statistic row through queryStatistic and returns 0 when the row
     * is missing.
     */
    public static int getStatisticCount(SQLiteDatabase database, int statistic) {
        int value = 0;
        // the last request time is a long and is read by getLastSuccessfulRequestTime
        if (statistic == 2) {
            return 0;
        }
        Cursor cursor = queryStatistic(database, statistic);
        if (cursor.getCount() > 0) {
            // moveToNext moves from before-first onto the single matching row.
            cursor.moveToNext();
            value = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
        }
        cursor.close();
        return value;
    }

    /**
     * Accepts a file only when it has exactly one signer and the SHA-256 digest of that signer's
     * first certificate matches releaseCertHash. When Build.TYPE is not "user", debugCertHash is
     * accepted as well. A missing signature and any verifier failure are rethrown as
     * GeneralSecurityException.
     */
    public static boolean verifyApkSignature(File file) throws GeneralSecurityException {
        X509Certificate[][] signerChains;
        String absolutePath = file.getAbsolutePath();
        try {
            signerChains = ApkSignatureVerifier.verify(absolutePath);
        } catch (SignatureNotFoundException e) {
            throw new GeneralSecurityException("Package is not signed", e);
        } catch (IOException | RuntimeException e) {
            throw new GeneralSecurityException("Failed to verify signatures", e);
        }
        if (signerChains.length != 1) {
            throw new GeneralSecurityException("APK has more than one signature.");
        }
        // Only the first certificate of the single chain is hashed.
        Certificate certificate = signerChains[0][0];
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
        if (Arrays.equals(releaseCertHash, digest)) {
            return true;
        }
        if ("user".equals(Build.TYPE)) {
            return false;
        }
        return Arrays.equals(debugCertHash, digest);
    }

    /**
     * Equality that tolerates null: two nulls are equal, and a null string never equals a non-null
     * object.
     */
    public static boolean stringEquals(String str, Object obj) {
        if (str == obj) {
            return true;
        }
        return str != null && str.equals(obj);
    }

    /**
     * Code 2 maps to last_successful_request_time in queryStatistic. The value is read as a long,
     * and 0 is returned when the row is missing.
     */
    public static long getLastSuccessfulRequestTime(SQLiteDatabase database) {
        Cursor cursor = queryStatistic(database, 2);
        long time;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            time = cursor.getLong(cursor.getColumnIndexOrThrow("value"));
        } else {
            time = 0L;
        }
        cursor.close();
        return time;
    }

    /**
     * Parses every stored blob. Rows that fail to parse are logged and skipped, so the list can be
     * shorter than the table.
     */
    public static ArrayList getOfflineSignals(SQLiteDatabase database) {
        ArrayList signals = new ArrayList<>();
        Cursor cursor = database.query("offline_signal_contents", new String[]{"serialized_proto_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_proto_data"));
            try {
                signals.add(OfflineSignal.parseFrom(blob));
            } catch (InvalidProtoException e) {
                AdsLog.log("Unable to deserialize proto from offline signals database:");
                AdsLog.log(e.getMessage());
            }
        }
        cursor.close();
        return signals;
    }

    /**
     * Upsert keyed on timestamp: the matching row is updated, and a new row is inserted only when
     * no row matched. As long as writes go through here, each timestamp has one row.
     */
    public static void saveOfflineSignal(SQLiteDatabase database, long timestamp, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("timestamp", Long.valueOf(timestamp));
        values.put("serialized_proto_data", data);
        if (database.update("offline_signal_contents", values, "timestamp = ?", new String[]{String.valueOf(timestamp)}) == 0) {
            database.insert("offline_signal_contents", null, values);
        }
    }

    /**
     * When completed is false, only total_requests is incremented. When it is true,
     * completed_requests is incremented, and failed_requests too if the request did not succeed.
     * For example, completed=true with succeeded=false runs two updates.
     */
    public static void incrementRequestCounters(SQLiteDatabase database, boolean succeeded, boolean completed) {
        String sql;
        if (!completed) {
            sql = String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", "total_requests");
        } else {
            database.execSQL(String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", "completed_requests"));
            if (succeeded) {
                return;
            }
            sql = String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", "failed_requests");
        }
        database.execSQL(sql);
    }

    /**
     * Codes map to rows as follows: 0 is failed_requests, 1 is total_requests, 2 is
     * last_successful_request_time, and any other value is completed_requests.
     */
    public static Cursor queryStatistic(SQLiteDatabase database, int statistic) {
        String[] columns = {"value"};
        String[] selectionArgs = new String[1];
        if (statistic != 0) {
            if (statistic != 1) {
                if (statistic != 2) {
                    selectionArgs[0] = "completed_requests";
                } else {
                    selectionArgs[0] = "last_successful_request_time";
                }
            } else {
                selectionArgs[0] = "total_requests";
            }
        } else {
            selectionArgs[0] = "failed_requests";
        }
        return database.query("offline_signal_statistics", columns, "statistic_name = ?", selectionArgs, null, null, null);
    }

    /**
     * Creates a statistic row at 0. The UPDATE-based counters change nothing until the row exists.
     */
    public static void insertStatistic(SQLiteDatabase database, String statisticName) {
        ContentValues values = new ContentValues();
        values.put("statistic_name", statisticName);
        values.put("value", Integer.valueOf(0));
        database.insert("offline_signal_statistics", null, values);
    }

    /**
     * Sets an existing row back to 0; no row is created when the name is missing.
     */
    public static void resetStatistic(SQLiteDatabase database, String statisticName) {
        ContentValues values = new ContentValues();
        values.put("value", Integer.valueOf(0));
        database.update("offline_signal_statistics", values, "statistic_name = ?", new String[]{statisticName});
    }

    public void handleBitmap(String str, Bitmap bitmap, String str2) {
        throw null;
    }

    /**
     * The argument must be a Stoppable, or the cast throws ClassCastException.
     */
    @Override
    public void stop(Object obj) {
        ((Stoppable) obj).stop();
    }

    /**
     * A null provider falls back to the highest-priority installed provider that supports the
     * transformation.
     */
    @Override
    public Object getCipher(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (provider == null) {
            return Cipher.getInstance(transformation);
        }
        return Cipher.getInstance(transformation, provider);
    }

    /**
     * Returns the current value from the shared FlagProvider.
     */
    @Override
    public Object getConfig() {
        List flags = ConfigRegistry.ENTRIES;
        return FlagProvider.INSTANCE.get().value();
    }
}
