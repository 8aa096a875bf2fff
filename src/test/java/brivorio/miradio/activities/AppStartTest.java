package brivorio.miradio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradiobr.R;
import start.AppDriver;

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
        AppDriver.stopStationServer();
        AppSettings.instance = null;
        FavoritesManager.instance = null;

        ActivitySplashScreen splash = AppDriver.openSplash(20000).get();
        assertFalse(splash.updateNeeded);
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
        assertFalse(stationFile("destacadas.xml").exists());
    }

    @Test
    public void aDayAfterTheLastUpdateTheListsAreDownloadedAgain() throws Exception {
        AppDriver.openSplash(20000);
        long dayAndSecondAgo = Calendar.getInstance().getTimeInMillis() - 86401000L;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("UltActualizacion", dayAndSecondAgo).commit();
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        ActivitySplashScreen splash = AppDriver.openSplash(20000).get();
        assertTrue("update needed", splash.updateNeeded);
        assertTrue("downloaded again", PreferenceManager.getDefaultSharedPreferences(context).getLong("UltActualizacion", 0L) > dayAndSecondAgo);
    }
}
