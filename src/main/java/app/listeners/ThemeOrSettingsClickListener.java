/*
 * Handles a click in one of two ways, chosen by the mode. In mode 0 the appearance screen selects
 * custom option 4 unless theme index 4 is already active. In any other mode the principal activity
 * records option 10 and closes its drawers.
 */
package app.listeners;

import android.view.View;

import app.settings.AppSettings;
import app.appearance.AppearanceOptions;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;

public final class ThemeOrSettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;

    public ThemeOrSettingsClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View vista) {
        switch (mode) {
            case 0:
                ActivityApariencia apariencia = (ActivityApariencia) activity;
                // Comparing with the stored index avoids reselecting the option that is already
                // applied.
                if (AppSettings.getInstance().getThemeIndex(apariencia.getApplicationContext()) != 4) {
                    AppearanceOptions.seleccionarOpcionPersonalizado(apariencia, AppSettings.getInstance(), 4);
                }
                break;
            default:
                ActivityPrincipal principal = (ActivityPrincipal) activity;
                // Stored before closeDrawers() so the option is set when the drawer begins
                // closing.
                principal.pendingOption = 10;
                principal.drawerLayout.closeDrawers();
                break;
        }
    }
}
