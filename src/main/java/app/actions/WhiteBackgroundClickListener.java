package app.actions;

import android.content.Context;
import android.view.View;

import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;

/**
 * Appearance screen, white background button: selects background 1 (light) unless it is already
 * the current one, recreates the screen and logs the choice.
 */
public final class WhiteBackgroundClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityApariencia activity;

    public WhiteBackgroundClickListener(int mode, ActivityApariencia activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppSettings settings = AppSettings.getInstance();
        if (settings.getBackgroundIndex(activity.getApplicationContext()) != 1) {
            Context applicationContext = activity.getApplicationContext();
            settings.backgroundIndex = 1;
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putInt("AparienciaIndexFondo", 1).apply();
            activity.recreate();
            activity.logThemeChoice();
        }
    }
}
