/*
 * Shows the splash screen while station data is read from local files or refreshed, then opens the
 * main screen once an interstitial ad has loaded, its load has failed, or ten seconds pass.
 * onCreate registers a network monitor and two broadcast receivers, decides whether a refresh is
 * due, and reports the current settings to analytics when no highlighted stations are held yet.
 * onResume then takes one of three paths: go straight to the ad wait, submit a local load task, or
 * ask FavoritesManager to refresh. A load or refresh broadcast reaching either receiver updates
 * the status text and starts the same wait. onDestroy undoes the registrations and cancels any
 * pending wait.
 */
package brivorio.miradio.activities;

import app.listeners.BaseActivity;
import app.favorites.FavoritesManager;
import app.favorites.LocalStationLoadTask;
import app.settings.AppSettings;
import app.network.NetworkMonitor;
import app.auth.ThemePalette;
import app.alarm.AlarmHelper;
import support.AppConfig;
import android.preference.PreferenceManager;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.splashscreen.SplashScreen;
import app.analytics.Analytics;
import ads.interstitial.AdManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Future;

import brivorio.miradiobr.R;

public class ActivitySplashScreen extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set only in onCreate, and only when startup updating is enabled; otherwise it stays false
     * and onResume reads the station files when they exist.
     */
    public boolean updateNeeded = false;
    public TextView statusText;
    /** The wait for the interstitial before the main screen opens; one at a time. */
    public CountDownTimer timer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The androidx splash screen must be installed before super.onCreate so that it takes over
        // the launch theme.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        // The same tag string is passed to unregister in onDestroy; the two must match.
        NetworkMonitor.getInstance().register(getApplicationContext(), "Origen.Monitor.Activity.SplashScreen");
        // Both receivers are registered before onResume starts a load or refresh, so the
        // broadcasts that end those tasks are not missed.
        registerAppReceiver(this.updateFinishedReceiver, new IntentFilter("Activity.FinProceso.Actualizar.Emisoras"));
        registerAppReceiver(this.localLoadFinishedReceiver, new IntentFilter("Activity.FinProceso.Cargar.Emisoras.Local"));

        if (AlarmHelper.isOverdue(getApplicationContext())) {
            AlarmHelper.setScheduled(getApplicationContext(), false);
        }

        if (AppSettings.getInstance().isStartupEnabled(getApplicationContext())) {
            AppSettings settings = AppSettings.getInstance();
            Context context = getApplicationContext();
            // -1 marks the in-memory value as not yet read; it is read once from default
            // preferences, with 0 when absent. For example, 0 + 86,400,000 ms is always in the
            // past, so a first run needs an update.
            if (settings.lastUpdateTime == -1L) {
                settings.lastUpdateTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("UltActualizacion", 0L);
            }
            // Update again once a day has passed since the last update
            updateNeeded = settings.lastUpdateTime + DateUtils.DAY_IN_MILLIS <= Calendar.getInstance().getTimeInMillis();
        }

        // Each setting is set as a user property ("Si"/"No", view mode "Grid"/"Lista") and then
        // logged again as its own "Aplicacion" event.
        if (!FavoritesManager.getInstance().hasHighlighted()) {
            Context context = getApplicationContext();

            String gridMode = AppSettings.getInstance().isGridMode(context) ? "Grid" : "Lista";
            Analytics.getTracker(context).setProperty("ModoVista", gridMode);

            String startFavorites = AppSettings.getInstance().isStartTabEnabled(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("InicioFavoritos", startFavorites);

            String metadata = AppSettings.getInstance().showMetadata(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("Metadata", metadata);

            String autoUpdate = AppSettings.getInstance().isStartupEnabled(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("AutoActualizar", autoUpdate);

            String stopHeadphones = AppSettings.getInstance().isHeadphonesOnly(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("StopAuriculares", stopHeadphones);

            String stopBluetooth = AppSettings.getInstance().isBluetoothEnabled(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("StopBluetooth", stopBluetooth);

            String wifiOnly = AppSettings.getInstance().isMobileDataEnabled(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("SoloWiFi", wifiOnly);

            String saveImages = AppSettings.getInstance().isSaveImages(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("GuardarImagenes", saveImages);

            String audioFocus = AppSettings.getInstance().isAudioFocusEnabled(context) ? "Si" : "No";
            Analytics.getTracker(context).setProperty("UsarAudioFocus", audioFocus);

            // One Bundle is reused for every event; clearing it after each logEvent leaves only
            // "Interfaz" in the final "Apariencia" event.
            Bundle params = new Bundle();

            params.putString("Configuracion", "ModoVista " + gridMode);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "IniciarEnFavoritos " + startFavorites);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "Metadata " + metadata);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "AutoActualizar " + autoUpdate);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "StopDesconectarAuriculares " + stopHeadphones);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "StopDesconectarBluetooth " + stopBluetooth);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "SoloWiFi " + wifiOnly);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "GuardarImagenes " + saveImages);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            params.putString("Configuracion", "UsarAudioFocus " + audioFocus);
            Analytics.getTracker(context).logEvent(params, "Aplicacion");
            params.clear();

            int bgIndex = AppSettings.getInstance().getBackgroundIndex(getApplicationContext());
            int themeIndex = AppSettings.getInstance().getThemeIndex(getApplicationContext());

            // Locale.US keeps the digits ASCII. For example, theme 3 with background 2 gives
            // "TEMA_03_OSCURO", and theme 12 with background 0 gives "TEMA_12".
            String themeName =
                    "TEMA_"
                            + String.format(Locale.US, "%02d", themeIndex)
                            + (bgIndex == 2 ? "_OSCURO" : "");

            params.putString("Interfaz", themeName.trim());
            Analytics.getTracker(context).logEvent(params, "Apariencia");
        }

        this.setContentView(R.layout.activity_splash_screen);

        // The notice appears only when automatic updating is off and no highlighted stations are
        // loaded.
        if (
                !AppSettings.getInstance().isStartupEnabled(getApplicationContext())
                        && !FavoritesManager.getInstance().hasHighlighted()) {
            findViewById(R.id.txt_actualizacion_desactivada).setVisibility(View.VISIBLE);
        }
        // statusText must be set here because onResume and both receivers write to it.
        statusText = findViewById(R.id.txtSplashScreen);

        ProgressBar pb = findViewById(R.id.pbSplashScreen);
        // Tints the indeterminate spinner with the theme accent color using SRC_ATOP.
        pb.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ThemePalette.getAccentColor(this), BlendModeCompat.SRC_ATOP));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The highlighted stations are already in memory, so no load is needed and only the ad
        // wait remains.
        if (FavoritesManager.getInstance().hasHighlighted()) {
            statusText.setText(getResources().getText(R.string.msjSplashLeyendo));

            waitForDataThenOpen();
            return;
        }

        if (!updateNeeded) {
            Context context = getApplicationContext();

            // Stations can be read from disk only if the station files are already there
            boolean filesPresent = AppConfig.isIeFlavor()
                    ? new File(context.getFilesDir() + "/Emisoras/destacadas.xml").exists()
                    : new File(context.getFilesDir() + "/Emisoras/destacadas.xml").exists()
                            && new File(context.getFilesDir() + "/Emisoras/locales.xml").exists();

            // The IE flavor needs only destacadas.xml; other flavors also need locales.xml.
            if (filesPresent) {
                statusText.setText(getResources().getText(R.string.msjSplashLeyendo));

                FavoritesManager manager = FavoritesManager.getInstance();
                Context appContext = getApplicationContext();
                // While a refresh is running, no local load is started here. Otherwise any earlier
                // load is cancelled with interruption, and the new future is stored in
                // manager.loadTask so that a later call can cancel it in turn.
                if (!FavoritesManager.updatingStations) {
                    Future<Boolean> pending = manager.loadTask;
                    if (pending != null) {
                        pending.cancel(true);
                    }
                    manager.loadTask = manager.executor.submit(new LocalStationLoadTask(manager, appContext));
                }
                return;
            }
        }

        // Reached when an update is due or the station files are missing.
        statusText.setText(getResources().getText(R.string.msjSplashActualizando));
        FavoritesManager.getInstance().refreshStations(getApplicationContext());
    }

    /**
     * Opens the main screen at once if the interstitial is loaded. Otherwise it polls every 250 ms
     * for up to 10 s, opening on load or load failure, and opens anyway when the time runs out. It
     * is called from onResume and from showStatusMessage, possibly more than once.
     */
    public final void waitForDataThenOpen() {
        // A wait already running gives way to this one; once the main screen is opened, none is needed.
        if (timer != null) timer.cancel();
        // openMainActivity calls finish, so this check stops a later call from starting the main
        // screen a second time.
        if (isFinishing()) return;
        boolean ready = AdManager.getInstance().interstitialAd != null;

        if (ready) {
            openMainActivity();
            return;
        }

        timer = new CountDownTimer(10000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (AdManager.getInstance().interstitialAd != null || AdManager.getInstance().loadFailed) {
                    // Cancelling inside onTick stops further ticks and onFinish, so each timer
                    // opens the main screen only once.
                    cancel();
                    openMainActivity();
                }
            }

            @Override
            public void onFinish() {
                openMainActivity();
            }
        };
        timer.start();
    }

    // Android 13+ asks whether an app-internal receiver is exported; before that the app's own
    // signature permission keeps other apps out.
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        NetworkMonitor.getInstance().unregister("Origen.Monitor.Activity.SplashScreen");
        // Stops a pending tick or onFinish from starting the main screen after the activity is
        // destroyed.
        if (timer != null) timer.cancel();

        // Both receivers are registered unconditionally in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(updateFinishedReceiver);
        unregisterReceiver(localLoadFinishedReceiver);
    }

    public final void openMainActivity() {
        // The explicit class plus package keeps the intent inside this app.
        this.startActivity(
                new Intent()
                        .setClass(getApplicationContext(), ActivityPrincipal.class)
                        .setPackage(this.getPackageName())
        );
        overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);
        // Removes the splash from the back stack and makes isFinishing true for any later wait
        // request.
        finish();
    }

    /**
     * Ignores broadcasts that carry no flavor or another flavor, and broadcasts without
     * String_Extra; only a message starts the wait.
     */
    public final BroadcastReceiver localLoadFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;

            if (flavor == null || !flavor.equals(AppConfig.getFlavor())) {
                return;
            }

            // intent is non-null here, because a null intent gives a null flavor and has already
            // returned.
            String message = (intent.hasExtra("String_Extra"))
                    ? (intent.getStringExtra("String_Extra"))
                    : null;

            if (message != null) {
                showStatusMessage(ActivitySplashScreen.this, message);
            }
        }
    };
    /**
     * Same filtering as the local-load receiver, for the broadcast that ends a station update.
     */
    public final BroadcastReceiver updateFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;

            if (flavor == null || !flavor.equals(AppConfig.getFlavor())) {
                return;
            }

            String message = (intent.hasExtra("String_Extra"))
                    ? (intent.getStringExtra("String_Extra"))
                    : null;

            if (message != null) {
                showStatusMessage(ActivitySplashScreen.this, message);
            }
        }
    };

    /**
     * Shows the update-failure text only when the message equals that exact string, and the
     * reading text otherwise. Either way the wait starts, so the main screen opens even after a
     * failed update.
     */
    public static void showStatusMessage(ActivitySplashScreen activity, String message) {
        String errorText = activity.getResources().getString(R.string.msjImposibleActualizar);
        if (message.equals(errorText)) {
            activity.statusText.setText(activity.getResources().getString(R.string.msjImposibleActualizar));
        } else {
            activity.statusText.setText(activity.getResources().getText(R.string.msjSplashLeyendo));
        }

        activity.waitForDataThenOpen();
    }
}
