/*
 * Handles a tap on appearance option 20. It reads the current theme index from AppSettings and
 * calls AppearanceOptions.seleccionarOpcionPersonalizado only when 20 is not already selected.
 */
package app.listeners;

import android.view.View;

import app.appearance.AppearanceOptions;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

/**
 * Selecciona la opción 20 en la sección de apariencia.
 */
public final class AppearanceOption20ClickListener implements View.OnClickListener {

    public final ActivityApariencia activity;

    public AppearanceOption20ClickListener(ActivityApariencia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityApariencia a = activity;
        AppSettings s = AppSettings.getInstance();
        // When option 20 is already the current theme the tap does nothing, so repeated taps do
        // not apply the same choice again.
        if (s.getThemeIndex(a.getApplicationContext()) != 20) {
            AppearanceOptions.seleccionarOpcionPersonalizado(a, s, 20);
        }
    }
}
