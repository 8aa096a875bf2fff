/*
 * Reacts to the headphones switch by writing the new checked state to three places: the
 * AppSettings singleton's field, the default SharedPreferences under key "Auriculares", and an
 * analytics user property "StopAuriculares" set to "Si" or "No".
 */
package app.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import app.settings.AppSettings;
import app.analytics.Analytics;
import android.preference.PreferenceManager;
import brivorio.miradio.activities.ActivityConfiguracion;

/**
 * Listener del switch de auriculares en ActivityConfiguracion.
 * Al marcar/desmarcar aplica el cambio de flag, lo persiste en SharedPreferences
 * y lo registra en analytics.
 */
public final class AuricularesCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Serves as the Context for both the preferences and the analytics calls.
     */
    public final ActivityConfiguracion activity;

    public AuricularesCheckListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Context context = this.activity;
        // getClass() on a null activity throws NullPointerException, so a missing activity fails
        // here before any setting changes.
        context.getClass();
        AppSettings settings = AppSettings.getInstance();
        Context applicationContext = context.getApplicationContext();
        settings.auriculares = checked;
        // apply() saves to disk in the background, while the in-memory settings field above
        // already holds the new value.
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("Auriculares", checked).apply();
        String stringChecked = checked ? "Si" : "No";
        Analytics.getInstance(applicationContext).setUserProperty("StopAuriculares", stringChecked);

    }
}
