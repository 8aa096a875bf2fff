package app.appearance;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

/**
 * Applies a theme chosen on the appearance screen.
 */
public final class AppearanceOptions {

    /**
     * Stores theme {@code theme} (1..20), recreates the screen in it (BaseActivity.onCreate sets the
     * style; the other screens follow in their onResume) and logs the choice.
     */
    public static void seleccionarOpcionPersonalizado(ActivityApariencia activity, AppSettings settings, int theme) {
        // The theme index is stored before recreate(), so the rebuilt screen starts in the new
        // theme.
        settings.setThemeIndex(theme, activity.getApplicationContext());
        activity.recreate();
        // Runs on the current instance; recreate() only requests the rebuild, so this still
        // executes.
        activity.logThemeChoice();
    }
}
