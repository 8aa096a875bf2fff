/*
 * Unit tests of a PlayerService built by Robolectric and given a minimal current station; each
 * test sets fields directly, calls one entry point, and then advances the main looper until the
 * state string changes. They cover ICY title cleanup, the Wi-Fi rule, load timeouts and retry
 * counting, the football-mode delay, a live ICY stream from a raw socket, and the alarm's fallback
 * sound. Player threads run outside the paused looper, so waits mix idleFor with Thread.sleep
 * under a 20 s wall-clock limit.
 */
package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.network.NetworkMonitor;
import app.settings.AppSettings;
import brivorio.miradiobr.R;
import model.Station;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private PlayerService service;

    @Before
    public void setUp() {
        // Both singletons outlive a test in the same sandbox
        AppSettings.instance = null;
        NetworkMonitor.instance = null;
        // create() runs onCreate before the current station is set.
        service = Robolectric.buildService(PlayerService.class).create().get();
        Station station = new Station();
        station.code = "42";
        // title() expects this name to be suppressed when a title mentions it.
        station.name = "Radio Teste";
        station.imageUrl = "";
        station.streamUrl = "";
        station.newStreamUrl = "";
        service.currentStation = station;
    }

    /**
     * Wraps the text in an IcyInfo with empty raw bytes and no url; onMetadata runs on this
     * thread, so streamTitle can be read right away.
     */
    private String title(String icyTitle) {
        service.onMetadata(new Metadata(new IcyInfo(new byte[0], icyTitle, null)));
        return service.streamTitle;
    }

    @Test
    public void icyTitlesAreCleanedCasedAndStationNameSuppressed() {
        String generic = service.getString(R.string.txtStatusREPRODUCIENDO);

        // Upper case becomes title case, and "(Live)" and "[HD]" are removed.
        assertEquals("Adele - Hello", title("ADELE - HELLO (Live) [HD]"));
        // "station - artist - song": a first part of more than two words is dropped
        assertEquals("Adele - Hello", title("best hits radio fm - adele -hello"));
        // Single-letter words stay lower case while the others are capitalised.
        assertEquals("Sandy y Junior - Quando x Voce Chegar", title("sandy y junior - quando x voce chegar"));
        // titles naming the station, with no dash or with an unknown artist give the generic text
        assertEquals(generic, title("Radio Teste - Promo"));
        // After a generic result a good title shows again, so no earlier result sticks.
        assertEquals("Adele - Hello", title("Adele - Hello"));
        assertEquals(generic, title("Only a jingle"));
        assertEquals(generic, title("Unknown - Track 1"));
    }

    @Test
    public void wifiOnlyRefusesOtherNetworksWithoutRetrying() {
        // With this setting true and the monitor reporting a connection that is not Wi-Fi,
        // startStream must stop before any player is made.
        AppSettings.getInstance().usarDatosMoviles = true;
        NetworkMonitor.getInstance().connected = true;
        NetworkMonitor.getInstance().wifiConnected = false;

        service.startStream();

        assertEquals("Reproductor.Estado.Error", service.playerState);
        assertEquals(service.getString(R.string.msjRestriccionWifiActiva), service.errorMessage);
        // A refusal is final: it adds no retry.
        assertEquals(0, service.retryCount);
        assertNull(service.player);
    }

    @Test
    public void loadTimeoutRetriesFourTimesThenReportsStationUnavailable() {
        // Starting from 4 makes this the fifth try, so the timeout ends in the final error instead
        // of a new retry, and the count is reset to 0 afterwards.
        service.retryCount = 4;
        service.startLoading();
        assertEquals("Reproductor.Estado.Cargando", service.playerState);

        // The 32 s connect timer runs out on the fifth try
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(33));

        assertEquals("Reproductor.Estado.Error", service.playerState);
        assertEquals(service.getString(R.string.msjEmisora) + " " + service.getString(R.string.msjNoDisponibleTemp),
                service.errorMessage);
        assertEquals(0, service.retryCount);
    }

    @Test
    public void aStreamThatIsDownEndsAfterItsLastRetryInTheUnavailableText() throws Exception {
        // Nothing listens on port 1: the stream fails on the service's last try.
        service.retryCount = 4;
        // startLoading comes first so the service is in the loading state when the stream fails.
        service.startLoading();
        service.startPlayback("http://localhost:1/stream");
        runUntil("Reproductor.Estado.Error");
        assertTrue(service.getStatusText(false, false).endsWith(service.getString(R.string.msjNoDisponibleTemp)));
    }

    /**
     * Steps the looper 100 ms at a time, with a 5 ms real sleep so player threads can progress;
     * after 20 s of wall-clock time it stops, and the assert reports whichever state was reached.
     */
    private void runUntil(String state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!service.playerState.equals(state) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals(state, service.playerState);
    }

    @Test
    public void footballModeHoldsTheReadyStreamForTheChosenDelay() throws Exception {
        // The test requests a 30000 ms hold, and footballDelayMs must read 0 once playback starts.
        service.footballModePending = true;
        service.footballDelayMs = 30000;
        service.startLoading();
        // A bundled asset plays without network, so readiness comes quickly.
        service.startPlayback("asset:///alarma.mp3");

        long end = System.currentTimeMillis() + 20000;
        // The service creates footballTimer only when the ready stream is held, so the test waits
        // for it before checking the loading state.
        while (service.footballTimer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals("Reproductor.Estado.Cargando", service.playerState);
        assertTrue(service.getStatusText(true, false).startsWith(service.getString(R.string.txtModoFutbol) + ": "));

        // Small steps, so the state is read before the short sound runs out and the stream restarts
        runUntil("Reproductor.Estado.Reproduciendo");
        assertEquals(0L, service.footballDelayMs);
    }

    @Test
    public void streamPlaysAndShowsItsIcyTitle() throws Exception {
        // A raw socket, so the header keeps the lower-case name ICY servers send
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread streamer = new Thread(() -> {
            try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Skips the request headers up to the blank line; a closed connection gives null,
                // and the exception ends the thread through the catch.
                while (!request.readLine().isEmpty()) {
                }
                // icy-metaint 8000 tells the client that a metadata block follows every 8000 audio
                // bytes.
                out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\nicy-metaint: 8000\r\n\r\n".getBytes());
                // an endless 8 kHz mono 16-bit WAV, a StreamTitle block after every 8000 bytes
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                // PCM format 1, one channel, 8000 Hz, byte rate 16000 (8000 × 2), block align 2,
                // 16 bits; the RIFF size of -1 and the data size of 0x7ffffff0 make the file look
                // nearly endless.
                header.put("RIFF".getBytes()).putInt(-1).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                        .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                        .put("data".getBytes()).putInt(0x7ffffff0);
                byte[] audio = new byte[8000];
                System.arraycopy(header.array(), 0, audio, 0, 44);
                byte[] title = "StreamTitle='best hits radio fm - ADELE - HELLO';".getBytes();
                // The length byte counts 16-byte blocks and the rest is zero-padded: the 49-byte
                // title needs (49 + 15) / 16 = 4 blocks, so meta is 65 bytes with meta[0] = 4.
                byte[] meta = new byte[1 + 16 * ((title.length + 15) / 16)];
                meta[0] = (byte) ((meta.length - 1) / 16);
                System.arraycopy(title, 0, meta, 1, title.length);
                // Each chunk is half a second of audio sent every 20 ms, so 400 chunks give 200 s
                // of sound in about 8 s.
                for (int i = 0; i < 400; i++) {
                    out.write(audio);
                    out.write(meta);
                    // Only the first chunk carries the WAV header; after that the same buffer is
                    // plain zero samples.
                    Arrays.fill(audio, 0, 44, (byte) 0);
                    Thread.sleep(20);
                }
            } catch (Exception ignored) {
            }
        });
        streamer.start();
        try {
            service.startLoading();
            // what StreamUrlTask's broadcast hands the service for a playlist station
            service.startPlayback("http://localhost:" + server.getLocalPort() + "/stream");
            runUntil("Reproductor.Estado.Reproduciendo");

            long end = System.currentTimeMillis() + 20000;
            // The title appears only after a metadata block has been parsed, so it gets its own
            // wait after playback starts.
            while (!service.streamTitle.equals("Adele - Hello") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
            assertEquals("Adele - Hello", service.streamTitle);
            assertEquals("Adele - Hello", service.getStatusText(false, false));
        } finally {
            // Stopping the player and closing the socket make the streamer's accept or writes
            // fail, so its thread ends.
            service.stopPlayback();
            server.close();
        }
    }

    @Test
    public void failedAlarmStreamPlaysTheBundledSound() throws Exception {
        // With an alarm active and the count at 4, the error is final, and the expected result is
        // a player on the bundled sound.
        service.alarmActive = true;
        service.retryCount = 4;

        service.handlePlaybackError("Falha");
        // handlePlaybackError must create the fallback player before it returns.
        assertNotNull(service.player);

        runUntil("Reproductor.Estado.Reproduciendo");

        service.stopPlayback();
        // stopPlayback sets the stopped state and releases the player before it returns.
        assertEquals("Reproductor.Estado.Detenido", service.playerState);
        assertNull(service.player);
    }
}
