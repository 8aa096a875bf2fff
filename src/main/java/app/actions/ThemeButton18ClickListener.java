package app.actions;

import android.view.View;

import app.appearance.AppearanceOptions;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

/**
 * Appearance screen, theme 18 button: applies theme 18 unless it is already the current one.
 */
public final class ThemeButton18ClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityApariencia activity;

    public ThemeButton18ClickListener(int mode, ActivityApariencia activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppSettings settings = AppSettings.getInstance();
        if (settings.getThemeIndex(activity.getApplicationContext()) != 18) {
            AppearanceOptions.seleccionarOpcionPersonalizado(activity, settings, 18);
        }
    }
}
