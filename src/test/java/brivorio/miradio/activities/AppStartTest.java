/*
 * Drives the app's start through AppDriver against a local station server. The splash screen
 * downloads the lists into files/Emisoras, stores the time under "UltActualizacion" and opens the
 * main screen. setUp clears the settings and favorites singletons and starts the server; it is
 * started again after each test because some tests stop it. The tests cover the first run, a
 * cached start within the day, a failed download with no cache, a refresh after a day, and how the
 * splash opens the main screen while it waits for the interstitial.
 */
package brivorio.miradio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.interstitial.AdManager;
import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradiobr.R;
import start.AppDriver;
import support.AppConfig;

/** The program's start: SesionApp, the splash screen and the main screen with its station pages. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        AppDriver.startServer();
    }

    @After
    public void restartServer() throws Exception {
        // Several tests stop the station server, so it is started again for whatever runs next.
        AppDriver.startServer();
    }

    private File stationFile(String name) {
        return new File(context.getFilesDir(), "Emisoras/" + name);
    }

    @Test
    public void firstRunDownloadsTheListsAndShowsThemOnTheMainScreen() throws Exception {
        ActivitySplashScreen splash = AppDriver.openSplash(20000).get();
        assertTrue(stationFile("destacadas.xml").exists());
        assertTrue(stationFile("locales.xml").exists());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong("UltActualizacion", 0L) > 0L);

        ActivityPrincipal main = AppDriver.openMain(splash).get();
        List<String> shown = AppDriver.texts(main, R.id.txtnombre_filaemisora);
        assertTrue(shown.toString(), shown.contains("Radio Sol"));
        assertEquals("https://localhost:8443/logos/br001.png", FavoritesManager.getInstance().highlighted.get(0).getLogoUrl());
    }

    @Test
    public void aSecondStartWithinTheDayReadsTheCachedFiles() throws Exception {
        AppDriver.openSplash(20000);
        long downloaded = PreferenceManager.getDefaultSharedPreferences(context).getLong("UltActualizacion", 0L);
        // With the server stopped, the second start can only use the files the first start wrote;
        // the singletons are cleared as for a new process.
        AppDriver.stopStationServer();
        AppSettings.instance = null;
        FavoritesManager.instance = null;

        ActivitySplashScreen splash = AppDriver.openSplash(20000).get();
        assertFalse(splash.updateNeeded);
        // The stored time is unchanged, which shows that nothing was downloaded again.
        assertEquals(downloaded, PreferenceManager.getDefaultSharedPreferences(context).getLong("UltActualizacion", 0L));
        assertEquals(3, FavoritesManager.getInstance().highlighted.size());
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownAndNoCacheTheSplashSaysSoAndStillOpensTheMainScreen() throws Exception {
        AppDriver.stopStationServer();
        ActivitySplashScreen splash = AppDriver.openSplash(20000).get();
        assertEquals(context.getString(R.string.msjImposibleActualizar),
                ((TextView) splash.findViewById(R.id.txtSplashScreen)).getText().toString());
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        // A failed download writes no featured list.
        assertFalse(stationFile("destacadas.xml").exists());
    }

    /** A splash on loaded lists, while the ads are still starting: it waits for the interstitial. */
    private ActivityController<ActivitySplashScreen> waitingSplash() {
        AdManager.instance = null;
        ActivityController<ActivitySplashScreen> splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        // Right after setup the splash has not started the main screen.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        return splash;
    }

    @Test
    public void whileWaitingForTheAdTheSplashOpensTheMainScreenOnceAndNotAfterTheUserLeaves() throws Exception {
        // The first splash loads the lists and writes the cache, so the waiting splashes below
        // start on loaded lists.
        AppDriver.openSplash(20000).pause().stop().destroy();
        // Only the starts made from here on are counted.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        // Both list tasks report while the splash waits.
        ActivityController<ActivitySplashScreen> splash = waitingSplash();
        // Each broadcast is scoped to this package and carries the flavour and an "ok" result, one
        // for each list task.
        for (String action : new String[]{"Activity.FinProceso.Cargar.Emisoras.Local", "Activity.FinProceso.Actualizar.Emisoras"}) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                    .putExtra("App_Flavor", AppConfig.getFlavor()).putExtra("String_Extra", "ok"));
        }
        // Idling 11 s of main-looper time runs every delayed post in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        // Exactly one start: a second read finds nothing more.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.pause().stop().destroy();

        // The user backs out of the splash.
        ActivityController<ActivitySplashScreen> left = waitingSplash();
        // The splash is destroyed before the time passes, and it must not start the main screen
        // afterwards.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void aDayAfterTheLastUpdateTheListsAreDownloadedAgain() throws Exception {
        AppDriver.openSplash(20000);
        // 86401000 ms is one day (86400 s) plus one second.
        long dayAndSecondAgo = Calendar.getInstance().getTimeInMillis() - 86401000L;
        // commit writes the value at once, before the next splash reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("UltActualizacion", dayAndSecondAgo).commit();
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        ActivitySplashScreen splash = AppDriver.openSplash(20000).get();
        assertTrue("update needed", splash.updateNeeded);
        assertTrue("downloaded again", PreferenceManager.getDefaultSharedPreferences(context).getLong("UltActualizacion", 0L) > dayAndSecondAgo);
    }
}
