/*
 * Exercises FileStore's storage helpers under Robolectric. Station lists are written as XML files
 * under files/Emisoras and read back, including how a parse stops at an entry with an empty value.
 * An in-memory SQLite database holds the offline signal statistics and payloads. APK signature
 * checks are run on an unsigned zip and on one signed with a fresh self-signed certificate.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import ads.OfflineSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.security.auth.x500.X500Principal;

import jdk.security.jarsigner.JarSigner;

import model.Station;
import model.StationGroup;
import model.StationList;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStoreTest {
    /**
     * Each field gets a value derived from the id so that a round trip shows every field was kept;
     * group name and fromFavorites are left unset, because loading assigns them.
     */
    private static Station station(String id, String name, boolean favorite) {
        Station station = new Station();
        station.code = id;
        station.name = name;
        station.comment = "Noticias";
        station.webPage = "https://radio.example.test/" + id;
        station.imageUrl = "img-" + id;
        station.streamUrl = "stream-" + id;
        station.newStreamUrl = "new-" + id;
        station.favorite = favorite;
        return station;
    }

    @Test
    public void anEntryWithAnEmptyValueEndsTheListKeepingTheStationsBeforeIt() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The three %s slots are Id, Nombre and Favorito, in that order.
        String entry = "<Emisora><Id>%s</Id><Nombre>%s</Nombre><Comentario>c</Comentario><PaginaWeb>w</PaginaWeb>"
                + "<UrlImagen>i</UrlImagen><UrlStream>s</UrlStream><NewUrlStream>0</NewUrlStream><Favorito>%s</Favorito></Emisora>";
        // A fresh app's files directory has no Emisoras folder, so it is created before writing.
        File file = new File(context.getFilesDir(), "Emisoras/destacadas.xml");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            // The second entry has an empty Favorito; only a1 is loaded, so the third entry, with
            // a valid "1", is dropped as well.
            out.write("<Contenido>" + String.format(entry, "a1", "Uno", "0") + String.format(entry, "b2", "Dos", "")
                    + String.format(entry, "c3", "Tres", "1") + "</Contenido>");
        }
        StationList loaded = FileStore.loadFeaturedStations(context);
        assertEquals(1, loaded.size());
        assertEquals("a1", loaded.get(0).code);
    }

    @Test
    public void stationFilesRoundTrip() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StationList featured = new StationList();
        featured.add(station("s1", "Radio Uno", true));
        featured.add(station("s2", "Radio Dos", false));
        // The file name passed here is the one loadFeaturedStations reads, as the next lines show.
        FileStore.save(context, featured, "destacadas.xml");

        StationList loaded = FileStore.loadFeaturedStations(context);
        assertEquals(2, loaded.size());
        Station first = loaded.get(0);
        assertEquals("s1", first.code);
        assertEquals("Radio Uno", first.name);
        assertEquals("stream-s1", first.streamUrl);
        assertEquals("new-s1", first.newStreamUrl);
        assertTrue(first.favorite);
        assertFalse(loaded.get(1).favorite);
        assertFalse(first.fromFavorites);
        // The group name "Destacadas" and a false fromFavorites come from loading, since the saved
        // stations had neither set.
        assertEquals("Destacadas", first.groupName);

        StationGroup group = new StationGroup();
        group.name = "INTERNET";
        group.imageUrl = "group-img";
        group.stations = new StationList();
        group.stations.add(station("s3", "Radio Tres", false));
        ArrayList<StationGroup> groups = new ArrayList<>();
        groups.add(group);
        FileStore.saveLocalStations(context, groups);
        ArrayList<StationGroup> localGroups = FileStore.loadLocalGroups(context);
        assertEquals(1, localGroups.size());
        assertEquals("INTERNET", localGroups.get(0).name);
        assertEquals("group-img", localGroups.get(0).imageUrl);
        assertEquals("s3", localGroups.get(0).stations.get(0).code);
        // Stations read from a local group take the group's name.
        assertEquals("INTERNET", localGroups.get(0).stations.get(0).groupName);

        // a station with an empty value stops the parse there; the stations before it are kept
        File favorites = new File(context.getFilesDir(), "Emisoras/favoritas.xml");
        // The Emisoras folder already exists because of the saves above; this file is written by
        // hand to hold an entry whose Nombre is empty.
        try (FileWriter writer = new FileWriter(favorites)) {
            writer.write("<Contenido>" + emisora("f1", "Uno") + emisora("f2", "") + emisora("f3", "Tres") + "</Contenido>");
        }
        StationList favoriteStations = FileStore.loadFavoriteStations(context);
        assertEquals(1, favoriteStations.size());
        assertEquals("f1", favoriteStations.get(0).code);
        // Loading from the favorites file marks each station fromFavorites and puts it in the
        // "Favoritas" group.
        assertTrue(favoriteStations.get(0).fromFavorites);
        assertEquals("Favoritas", favoriteStations.get(0).groupName);
    }

    /**
     * Builds the same entry layout as the template in the first test, but with a fixed
     * NewUrlStream of "n" and Favorito "0".
     */
    private static String emisora(String id, String name) {
        return "<Emisora><Id>" + id + "</Id><Nombre>" + name + "</Nombre><Comentario>c</Comentario><PaginaWeb>w</PaginaWeb>"
                + "<UrlImagen>i</UrlImagen><UrlStream>s</UrlStream><NewUrlStream>n</NewUrlStream><Favorito>0</Favorito></Emisora>";
    }

    @Test
    public void offlineSignalDatabaseCountsRequestsAndStoresSignals() {
        // Passing null creates an in-memory database; the tables are created here with the column
        // names FileStore queries.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE offline_signal_contents (timestamp INTEGER PRIMARY KEY, serialized_proto_data BLOB)");
        db.execSQL("CREATE TABLE offline_signal_statistics (statistic_name TEXT PRIMARY KEY, value INTEGER)");
        // The four statistic rows must exist before the counters are incremented.
        for (String name : new String[] {"failed_requests", "total_requests", "completed_requests", "last_successful_request_time"}) {
            FileStore.insertStatistic(db, name);
        }
        FileStore.incrementRequestCounters(db, false, false);
        FileStore.incrementRequestCounters(db, false, false);
        FileStore.incrementRequestCounters(db, true, true);
        FileStore.incrementRequestCounters(db, false, true);
        assertEquals(2, FileStore.getStatisticCount(db, 1));
        assertEquals(2, FileStore.getStatisticCount(db, 3));
        assertEquals(1, FileStore.getStatisticCount(db, 0));
        assertEquals(0, FileStore.getStatisticCount(db, 2));
        // Index 1 is the total_requests row, as this reset by that name brings it to 0.
        FileStore.resetStatistic(db, "total_requests");
        assertEquals(0, FileStore.getStatisticCount(db, 1));
        assertEquals(0L, FileStore.getLastSuccessfulRequestTime(db));

        // field 1 = varint 150, field 2 = "ok"
        byte[] signal = {0x08, (byte) 0x96, 0x01, 0x12, 0x02, 'o', 'k'};
        // Two saves share timestamp 1000, which is the primary key. The 2000 payload declares five
        // bytes for field 2 but carries only one. The list read back holds a single signal,
        // decoded from the second payload.
        FileStore.saveOfflineSignal(db, 1000L, new byte[] {0x08});
        FileStore.saveOfflineSignal(db, 1000L, signal);
        FileStore.saveOfflineSignal(db, 2000L, new byte[] {0x12, 0x05, 'x'});
        ArrayList<OfflineSignal> signals = FileStore.getOfflineSignals(db);
        assertEquals(1, signals.size());
        // Fields are keyed by field number, each with a list of values: a varint comes back as a
        // Long and a length-delimited field as a byte array.
        assertEquals(150L, signals.get(0).fields.get(1).get(0));
        assertArrayEquals(new byte[] {'o', 'k'}, (byte[]) signals.get(0).fields.get(2).get(0));
        db.close();
    }

    @Test
    @SuppressWarnings("deprecation")
    public void packageSignatureIsCheckedAgainstThePinnedCertificates() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File unsigned = new File(dir, "unsigned.apk");
        // A zip with one entry and no signature files, which must be refused by throwing.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(unsigned))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        try {
            FileStore.verifyApkSignature(unsigned);
            org.junit.Assert.fail();
        } catch (GeneralSecurityException e) {
            assertEquals("Package is not signed", e.getMessage());
        }

        // signed with a certificate other than the pinned ones: verified, but not accepted
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        certificates.setSerialNumber(BigInteger.ONE);
        certificates.setSubjectDN(new X500Principal("CN=Other Signer"));
        certificates.setIssuerDN(new X500Principal("CN=Other Signer"));
        // The certificate is valid from a minute ago for an hour, so its dates do not affect the
        // check.
        certificates.setNotBefore(new Date(System.currentTimeMillis() - 60_000L));
        certificates.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000L));
        certificates.setPublicKey(keys.getPublic());
        certificates.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate certificate = certificates.generate(keys.getPrivate());
        File signed = new File(dir, "signed.apk");
        try (ZipFile zip = new ZipFile(unsigned); FileOutputStream out = new FileOutputStream(signed)) {
            // JarSigner adds the signature entries while copying the unsigned zip into signed.apk.
            new JarSigner.Builder(keys.getPrivate(), CertificateFactory.getInstance("X.509").generateCertPath(Collections.singletonList(certificate)))
                    .build().sign(zip, out);
        }
        // A well-formed signature from an unpinned signer yields false rather than an exception.
        assertFalse(FileStore.verifyApkSignature(signed));
    }
}
