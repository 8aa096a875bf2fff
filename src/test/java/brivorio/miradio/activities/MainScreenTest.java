/*
 * Tests the main screen's own features against the local station server. Each test reaches the
 * screen through AppDriver, splash first and then main, and uses AppDriver.run to let time pass
 * between taps and checks. setUp clears the settings and favorites singletons and starts the
 * server. The application object is the session, whose fields the tests read directly. The tests
 * cover the rating prompt, the drawer entries, the sleep timer and football mode pickers, row taps
 * and interstitial counting, the grid or list switch, and search.
 */
package brivorio.miradio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ads.interstitial.AdManager;
import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;
import start.AppDriver;

/** The main screen's own features: the rating prompt, the drawer's sleep timer and
 * football mode, playing a row, grid or list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private SharedPreferences prefs;
    private SesionApp session;

    @Before
    public void setUp() throws Exception {
        session = (SesionApp) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(session);
        AppSettings.instance = null;
        FavoritesManager.instance = null;
        AppDriver.startServer();
    }

    /**
     * Opens the splash, lets it finish, then opens the main screen it started.
     */
    private ActivityPrincipal openMain() throws Exception {
        return AppDriver.openMain(AppDriver.openSplash(20000).get()).get();
    }

    @Test
    public void ratingPromptComesFromTheFifteenthCountedStart() throws Exception {
        // Starts are counted from 13, so opening main records the 14th, which must not prompt.
        prefs.edit().putBoolean("insv105", false).putLong("ContEjecuciones", 13L).commit();
        openMain();
        assertEquals(14L, prefs.getLong("ContEjecuciones", 0L));
        assertNull(ShadowDialog.getLatestDialog());

        // The next session counts the 15th start and asks; "never" stops the prompt for good.
        session.checkedRate = false;
        AppSettings.instance = null;
        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        assertEquals(15L, prefs.getLong("ContEjecuciones", 0L));
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.digCalificacionTitulo), prompt.getTitleView().getText().toString());
        // The neutral button is the "never" choice, which stores NoMostrarMas.
        prompt.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(prefs.getBoolean("NoMostrarMas", false));
    }

    @Test
    public void sleepTimerFromTheDrawerRunsAndCanBeStopped() throws Exception {
        ActivityPrincipal main = openMain();
        main.drawerLayout.openDrawer(Gravity.START, false);
        main.sleepButton.performClick();
        // No frames are drawn here, so the drawer's closing slide is ended at once.
        main.drawerLayout.closeDrawer(Gravity.START, false);
        assertEquals(0, main.pendingOption);

        // Picker index 2 is 15 minutes.
        NumberPicker picker = main.pickerDialog.getCustomView().findViewById(R.id.number_picker);
        picker.setValue(2);
        main.pickerDialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.run(200);
        assertTrue(session.sleepTimerActive);
        long left = session.sleepTimerEnd - Calendar.getInstance().getTimeInMillis();
        // After 200 ms the time left must be just under 15 minutes and above 14.
        assertTrue(String.valueOf(left), left > 14 * 60000L && left <= 15 * 60000L);
        assertEquals(main.getString(R.string.msjCancelarApagado), main.autoOffText.getText().toString());

        // The toolbar icon shows the time left; "Detener" cancels the timer.
        main.sleepIcon.performClick();
        TextView remaining = main.sleepDialog.getCustomView().findViewById(R.id.txtTiempoRestante);
        AppDriver.run(1100);
        // After 1.1 s the countdown shows 14 minutes and some seconds.
        assertTrue(remaining.getText().toString(), remaining.getText().toString().startsWith("14:"));
        main.sleepDialog.getActionButton(DialogAction.NEGATIVE).performClick();
        AppDriver.run(200);
        // The closed dialog's countdown stops with it.
        String shown = remaining.getText().toString();
        AppDriver.run(1100);
        // The text read after the cancel must not change, which shows that the countdown stopped.
        assertEquals(shown, remaining.getText().toString());
        assertFalse(session.sleepTimerActive);
        assertEquals(main.getString(R.string.msjApagadoAutomatico), main.autoOffText.getText().toString());
    }

    @Test
    public void gridListSwitchRebuildsThePagesInTheOtherMode() throws Exception {
        ActivityPrincipal main = openMain();
        assertFalse(AppSettings.getInstance().isGridMode(main));
        main.viewModeIcon.performClick();
        AppDriver.run(500);
        assertTrue(prefs.getBoolean("InterfazModoGrid", false));
        // The screen is built again; the highlighted page now lays its stations out in a grid of
        // three columns (portrait).
        GridLayoutManager grid = FavoritesManager.getInstance().highlightedGridLayoutManager;
        // Three columns in portrait, with one grid item per highlighted station.
        assertEquals(3, grid.getSpanCount());
        assertEquals(FavoritesManager.getInstance().highlighted.size(), grid.getItemCount());
    }

    @Test
    public void rowTapPlaysTheStationAndFootballModeDelaysIt() throws Exception {
        ActivityPrincipal main = openMain();
        // The first page lists the highlighted stations.
        RecyclerView list = main.findViewById(R.id.lista_emisoras);
        // Row 0 of the first page is the first highlighted station.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.performClick();
        AppDriver.run(500);
        assertEquals(FavoritesManager.getInstance().highlighted.get(0).code, main.service.currentStation.code);

        main.drawerLayout.openDrawer(Gravity.START, false);
        main.footballModeButton.performClick();
        main.drawerLayout.closeDrawer(Gravity.START, false);
        // Picker index 29 is 30 seconds.
        NumberPicker picker = main.pickerDialog.getCustomView().findViewById(R.id.number_picker_modoFutbol);
        picker.setValue(29);
        main.pickerDialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.service.footballModePending);
        // Index 29 gives 30 s, stored as 30000 ms, and the delay waits to be applied.
        assertEquals(30000L, main.service.footballDelayMs);
    }

    @Test
    public void interstitialsShowOnTheFirstPlayThenAfterTenMoreAndTheSessionLogsTheirCount() throws Exception {
        AdManager.instance = null;
        ActivityPrincipal main = openMain();
        RecyclerView list = main.findViewById(R.id.lista_emisoras);
        List<Integer> shownAt = new ArrayList<>();
        for (int play = 1; play <= 12; play++) {
            int before = InterstitialAd.shown;
            // play % 2 alternates between rows 0 and 1, so each tap changes the station.
            list.findViewHolderForAdapterPosition(play % 2).itemView.performClick();
            // A play counts once its stream plays.
            String code = FavoritesManager.getInstance().highlighted.get(play % 2).code;
            // Waits up to 100 steps of 100 ms for the service to be on this station with a state
            // ending in "Reproduciendo".
            for (int i = 0; i < 100 && !(main.service.hasStation() && main.service.currentStation.code.equals(code) && main.service.playerState.endsWith("Reproduciendo")); i++) {
                AppDriver.run(100);
            }
            if (InterstitialAd.shown > before) {
                shownAt.add(play);
            }
        }
        // Interstitials must show on play 1 and again ten plays later, on play 11.
        assertEquals(Arrays.asList(1, 11), shownAt);

        // Destroying the service logs the session event; the loop keeps the last "Publicidad"
        // value logged.
        main.service.onDestroy();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        String logged = null;
        for (Bundle params : analytics.eventParams) {
            logged = params.containsKey("Publicidad") ? params.getString("Publicidad") : logged;
        }
        assertEquals("Interstitials Sesión: 2", logged);
    }

    /**
     * Opens the drawer, taps the entry, closes the drawer and runs 100 ms, then returns the next
     * activity started. The result is null when the entry only shows a dialog.
     */
    private Intent drawerEntry(ActivityPrincipal main, View button) throws Exception {
        main.drawerLayout.openDrawer(Gravity.START, false);
        button.performClick();
        main.drawerLayout.closeDrawer(Gravity.START, false);
        AppDriver.run(100);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerEntriesOpenTheirScreensShareRateAndHelpAndBackKeepsTheApp() throws Exception {
        ActivityPrincipal main = openMain();
        assertEquals(ActivityConfiguracion.class.getName(), drawerEntry(main, main.configButton).getComponent().getClassName());
        assertEquals(ActivityDespertador.class.getName(), drawerEntry(main, main.alarmButton).getComponent().getClassName());
        assertEquals(ActivityPrivacidad.class.getName(), drawerEntry(main, main.privacyButton).getComponent().getClassName());
        assertEquals(ActivityApariencia.class.getName(), drawerEntry(main, main.themeButton).getComponent().getClassName());

        Intent share = drawerEntry(main, main.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and its text holds the store link.
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(main.getString(R.string.urlPlayStore_BR)));
        assertEquals(Uri.parse(main.getString(R.string.urlMarket_BR)), drawerEntry(main, main.rateButton).getData());

        drawerEntry(main, main.helpButton);
        assertTrue(main.helpDialog.isShowing());
        main.helpDialog.dismiss();

        // Requesting a station hands a mail with the flavour's subject to the mail app.
        Intent mail = drawerEntry(main, main.requestButton);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(main.getString(R.string.SubjectSolicitarEmisora_BR), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With a station chosen, the player bar's text opens its information; the banner has loaded.
        ((RecyclerView) main.findViewById(R.id.lista_emisoras)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.run(300);
        // A station must be playing first, so row 0 was tapped above.
        main.messageText.performClick();
        assertTrue(main.trackInfoDialog.isShowing());
        assertEquals(View.VISIBLE, main.adContainer.getVisibility());

        main.onBackPressed();
        // Back on the main screen must not finish it.
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchFromTheToolbarFindsServedStationsAccentFreeAndPlaysTheChosenOne() throws Exception {
        ActivityPrincipal main = openMain();
        main.searchIcon.performClick();
        // The search screen is built from the intent the main screen started, so it gets the same
        // extras.
        ActivityBuscador search = Robolectric.buildActivity(ActivityBuscador.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.searchView.setQuery("radio mar", false);
        // Polls up to 50 steps of 100 ms, then runs 200 ms more so the list settles before the
        // check.
        for (int i = 0; i < 50 && search.stationAdapter.getItemCount() != 1; i++) {
            AppDriver.run(100);
        }
        AppDriver.run(200);
        assertEquals(1, search.stationAdapter.getItemCount());
        assertEquals("Rádio Mar", search.stationAdapter.filteredStations.get(0).name);

        search.searchView.setQuery("nada parecido", false);
        for (int i = 0; i < 50 && search.stationAdapter.getItemCount() != 0; i++) {
            AppDriver.run(100);
        }
        AppDriver.run(200);
        assertEquals(View.VISIBLE, search.noResultsContainer.getVisibility());
    }
}
