/*
 * Drives the whole app from splash to main screen against AppDriver's stub server, taps
 * featured-station rows, and follows PlayerService's state string, stream title, cover and
 * notification. Time moves only through AppDriver.run, and waitFor repeats it until a condition
 * holds. The single test follows a fixed order: play the first station, stop it from the row icon,
 * play the second one (a playlist), then like and pause it from the notification.
 */
package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradiobr.R;
import start.AppDriver;

/** From the launcher: a tap on a featured station plays the stub server's stream through the service. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFromStartTest {
    @Before
    public void setUp() throws Exception {
        // The static instances are cleared so settings and favourites left by an earlier test in
        // the same sandbox are not reused.
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        AppDriver.startServer();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // It gives up after 600 calls of AppDriver.run(100) without failing; the asserts after
        // each wait report a condition that never held.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            AppDriver.run(100);
        }
    }

    private static void tapRow(ActivityPrincipal main, int position) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.lista_emisoras);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.run(300);
    }

    private static void sendAction(PlayerService service, NotificationManager notifications, String title) throws InterruptedException {
        // The player's notification must be the first one posted.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        for (Notification.Action action : shown.actions) {
            // action.title is a CharSequence, so contentEquals compares text whatever its type.
            if (title.contentEquals(action.title)) {
                // The pending intent's saved intent goes straight to onStartCommand, as the system
                // would deliver it, with start id 1.
                service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);
                AppDriver.run(300);
                return;
            }
        }
        // Reached only when no action of the notification has this title.
        throw new AssertionError("no action " + title);
    }

    @Test
    public void tappedStationsPlayWithTitleAndCoverAndStopFromTheBarAndTheNotification() throws Exception {
        ActivityPrincipal main = AppDriver.openMain(AppDriver.openSplash(20000).get()).get();
        PlayerService service = main.service;

        tapRow(main, 0);
        // The title comes from the stub stream's metadata, so playing alone is not enough to wait
        // for.
        waitFor(() -> service.playerState.equals("Reproductor.Estado.Reproduciendo") && !service.streamTitle.isEmpty());
        assertEquals("Radio Sol", service.currentStation.name);
        assertEquals("Reproductor.Estado.Reproduciendo", service.playerState);
        assertTrue(service.streamTitle, Arrays.asList("Ana Lima - Luz Do Dia", "Os Ventos - Noite Clara",
                "Carla Souza - Canção Do Mar").contains(service.streamTitle));
        // Once playing, it stays playing: the output plays in real time and never runs dry.
        for (int i = 0; i < 30; i++) {
            AppDriver.run(100);
            assertEquals("Reproductor.Estado.Reproduciendo", service.playerState);
        }
        // The cover search ends after playback has started, so it needs its own wait.
        waitFor(() -> service.searchedCover != null);
        assertNotNull(service.searchedCover);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Radio Sol", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // findViewById returns the first view with this id in the main screen's hierarchy.
        main.findViewById(R.id.iconofilaemisora).performClick();
        waitFor(() -> !service.playerState.equals("Reproductor.Estado.Reproduciendo"));
        assertEquals("Reproductor.Estado.Detenido", service.playerState);

        // The second featured station is a .pls playlist: its stream address is read first.
        tapRow(main, 1);
        waitFor(() -> "Rádio Mar".equals(service.currentStation.name) && service.playerState.equals("Reproductor.Estado.Reproduciendo"));
        assertEquals("Reproductor.Estado.Reproduciendo", service.playerState);

        // The notification's actions reach the service.
        sendAction(service, notifications, "Like it");
        // The "Like it" action must store the current station, whose code is br002, among the
        // favourites.
        assertTrue(FavoritesManager.getInstance().favorites.containsCode("br002"));
        sendAction(service, notifications, "pause");
        waitFor(() -> !service.playerState.equals("Reproductor.Estado.Reproduciendo"));
        assertEquals("Reproductor.Estado.Detenido", service.playerState);
    }
}
