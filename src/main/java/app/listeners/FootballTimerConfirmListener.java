/*
 * Confirms the football-mode dialog. It runs only while the activity is bound to PlayerService. It
 * turns the picker's selected entry into a delay, arms football mode on the service when a station
 * is loaded, and logs an analytics event. It may then show a pending interstitial and always
 * requests a new one.
 */
package app.listeners;

import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

import app.analytics.Analytics;
import app.playback2.PlayerService;
import ads.interstitial.AdManager;
import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Listener para el diálogo de activación del modo fútbol. Al confirmar, inicia el modo fútbol
 * con el retraso seleccionado y registra el evento de analítica.
 */
public final class FootballTimerConfirmListener implements MaterialDialog.SingleButtonCallback {

    public final ActivityPrincipal activity;
    public final ArrayList<String> values;
    public final NumberPicker picker;

    public FootballTimerConfirmListener(ActivityPrincipal activity, ArrayList<String> values,
                                         NumberPicker picker) {
        this.activity = activity;
        this.values = values;
        this.picker = picker;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        ActivityPrincipal a = activity;
        if (a.serviceBound) {
            PlayerService service = a.service;
            // picker.getValue() is an index into values, and each entry is read as seconds. For
            // example, index 2 with entry "30" gives 30 × 1000 = 30000 ms. An entry that is not
            // numeric makes parseLong throw.
            long retraso = Long.parseLong(values.get(picker.getValue())) * 1000L;
            // Football mode is armed only when a station exists. The pending flag and delay are
            // set before refreshPlayback so that the refresh sees them. The analytics event below
            // is logged in either case.
            if (service.hasStation()) {
                service.footballModePending = true;
                service.footballDelayMs = retraso;
                service.refreshPlayback();
            }
            Bundle bundle = new Bundle();
            // With no station the suffix is empty, and trim() removes the trailing space, giving
            // "Iniciar Modo Fútbol".
            bundle.putString("Accion", ("Iniciar Modo Fútbol " + (a.service.hasStation() ? a.service.currentStation.name : "")).trim());
            Analytics.getInstance(a.getApplicationContext()).logEvent(bundle, "Usuario");

            if (AdManager.getInstance().shouldShowInterstitial(a.getApplicationContext())) {
                AdManager manager = AdManager.getInstance();
                InterstitialAd pending = manager.interstitialAd;
                // The ad is shown only if one is loaded. The attempts counter is reset to 0 just
                // before it is shown.
                if (pending != null) {
                    manager.attempts = 0;
                    pending.show(a);
                }
            }
            // A new interstitial load is requested on every bound confirm, whether or not an ad
            // was shown.
            AdManager.getInstance().loadInterstitial(a.getApplicationContext());
        }
    }
}
