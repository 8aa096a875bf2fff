/*
 * Handles a click in one of two ways, chosen by the mode. In mode 0 the appearance screen selects
 * custom option 5 unless it is already the current theme. In any other mode the principal activity
 * toggles playback on the bound service. It may show an interstitial when that click starts
 * playback, and it always queues the next ad load.
 */
package app.listeners;

import android.view.View;

import ads.interstitial.AdManager;
import app.settings.AppSettings;
import app.appearance.AppearanceOptions;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;

public final class ThemeOrPlayerClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;

    public ThemeOrPlayerClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View vista) {
        switch (mode) {
            case 0:
                ActivityApariencia apariencia = (ActivityApariencia) activity;
                // Skips reselecting when theme index 5 is already active.
                if (AppSettings.getInstance().getThemeIndex(apariencia.getApplicationContext()) != 5) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(apariencia, AppSettings.getInstance(), 5);
                }
                break;
            default:
                ActivityPrincipal principal = (ActivityPrincipal) activity;
                // True only when the service is bound, has a station, and is not active. In that
                // case the toggle below is expected to start playback. With no bound service
                // nothing toggles and the flag stays false.
                boolean reproduciendo = false;
                if (principal.serviceBound) {
                    if (principal.service.hasStation() && !principal.service.isActive()) {
                        reproduciendo = true;
                    }
                    principal.service.togglePlayback(principal.getClass().getSimpleName());
                }
                // An ad is shown only if AdManager allows it, this click started playback, and an
                // interstitial is already loaded. attempts is reset to 0 before showing.
                if (AdManager.getInstance().shouldShowInterstitial(principal.getApplicationContext()) && reproduciendo) {
                    AdManager adManager = AdManager.getInstance();
                    if (adManager.interstitialAd != null) {
                        adManager.attempts = 0;
                        adManager.interstitialAd.show(principal);
                    }
                }
                // Runs after every click in this mode, whether or not an ad was shown.
                AdManager.getInstance().loadInterstitial(principal.getApplicationContext());
                break;
        }
    }
}
