/*
 * Mirrors the alarm's gradual-volume switch into the settings. Each toggle writes the new state
 * both to the in-memory AppSettings singleton and to the default shared preferences, so the
 * running app and later launches read the same value.
 */
package app.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import android.preference.PreferenceManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityDespertador;

/**
 * Activa/desactiva el incremento gradual de volumen del despertador.
 */
public final class AlarmGradualIncrementListener implements CompoundButton.OnCheckedChangeListener {

    public final ActivityDespertador activity;

    public AlarmGradualIncrementListener(ActivityDespertador activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityDespertador a = activity;
        AppSettings settings = AppSettings.getInstance();
        Context applicationContext = a.getApplicationContext();
        // The field and the stored key are written together. Updating only one would leave the
        // running app and the saved preference out of step.
        settings.despertadorIncrementarPaulatinamente = isChecked;
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("DespertadorIncrementarPaulatinamente", isChecked).apply();
    }
}
